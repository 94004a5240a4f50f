/*
 * Word rows with a star, used by the vocabulary tab (a category's words) and the collect tab
 * (saved words of a category). The word text carries the inline voice icon and its sound name as
 * tag; the star is a MyImageView holding its row position and whether the word's id is among the
 * collected ids. Both views report their clicks to the listener given at construction.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.activity.VoiceImageGetter;
import cn.soldedor.dialect.mxvagdh.app.MyImageView;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;

import java.util.HashMap;

public class MultipleCollectAdapter extends ItemsAdapter {

	private final View.OnClickListener listener;
	private HashMap collectedIds = new HashMap();
	private String categoryId;

	public MultipleCollectAdapter(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	/** Ids of the saved words; the rows take it at their next redraw. */
	public void setCollectedIds(HashMap collectedIds) {
		this.collectedIds = collectedIds != null ? collectedIds : new HashMap();
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.multiple_list_item, null);
		VocabularyItem item = (VocabularyItem) items.get(position);
		TextView text = (TextView) view.findViewById(R.id.vocabulary_multiple_view);
		text.setText(Html.fromHtml(item.getWord() + "&nbsp;<img src=\"voice.png\"/>", new VoiceImageGetter(context), null));
		text.setTag(item.getSoundName());
		text.setOnClickListener(listener);
		((TextView) view.findViewById(R.id.multiple_item_explain)).setText(item.getExplanation());
		MyImageView star = (MyImageView) view.findViewById(R.id.vocabulary_multiple_collect);
		boolean collected = collectedIds.containsKey(item.getId());
		star.setImageResource(collected ? R.drawable.star02 : R.drawable.star01);
		star.setCollected(collected);
		star.setPosition(position);
		star.setOnClickListener(listener);
		return view;
	}
}
