/*
 * Rows of one dialog page: each sentence (a VocabularyItem) shows its text followed by the inline
 * voice icon, and its explanation below. Tapping a row plays it (SentenceItemClickListener).
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.activity.VoiceImageGetter;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;

import java.util.List;

public class SentenceListAdapter extends ItemsAdapter {

	public SentenceListAdapter(Context context) {
		super(context);
	}

	public void setData(List sentences) {
		setItems(sentences);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.sentence_list_item, null);
		VocabularyItem sentence = (VocabularyItem) items.get(position);
		((TextView) view.findViewById(R.id.sentence_item_text)).setText(Html.fromHtml(
				sentence.getWord() + "&nbsp;<img src=\"voice.png\"/>", new VoiceImageGetter(context), null));
		((TextView) view.findViewById(R.id.sentence_item_explain)).setText(sentence.getExplanation());
		return view;
	}
}
