/*
 * Rows of one dialog page: each sentence (a VocabularyItem) shows its text followed by the inline
 * voice icon, and its explanation below. Tapping a row plays it (SentenceItemClickListener).
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.activity.VoiceImageGetter;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;

import java.util.ArrayList;
import java.util.List;

public class SentenceListAdapter extends BaseAdapter {

	private final Context context;
	private List sentences = new ArrayList();

	public SentenceListAdapter(Context context) {
		this.context = context;
	}

	/** A null list empties the rows. */
	public void setData(List sentences) {
		this.sentences = sentences != null ? sentences : new ArrayList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sentences.size();
	}

	@Override
	public Object getItem(int position) {
		return sentences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.sentence_list_item, null);
		VocabularyItem sentence = (VocabularyItem) sentences.get(position);
		((TextView) view.findViewById(R.id.sentence_item_text)).setText(Html.fromHtml(
				sentence.getWord() + "&nbsp;<img src=\"voice.png\"/>", new VoiceImageGetter(context), null));
		((TextView) view.findViewById(R.id.sentence_item_explain)).setText(sentence.getExplanation());
		return view;
	}
}
