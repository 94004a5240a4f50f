/*
 * Rows of the vocabulary tab's suggestion list: each VocabularyItem shows its word and its
 * explanation. suggestEnabled (on at first) tells the activity whether typing may rebuild the
 * list; it is switched off while the input text is replaced by a chosen suggestion.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;

import java.util.List;

public class SuggestionAdapter extends ItemsAdapter<VocabularyItem> {

	private boolean suggestEnabled = true;

	public SuggestionAdapter(Context context) {
		super(context);
	}

	public List<VocabularyItem> getItems() {
		return items;
	}

	public boolean isSuggestEnabled() {
		return suggestEnabled;
	}

	public void setSuggestEnabled(boolean suggestEnabled) {
		this.suggestEnabled = suggestEnabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.suggestion_list_item, null);
		VocabularyItem item = items.get(position);
		((TextView) view.findViewById(R.id.suggestion_item_word)).setText(item.getWord());
		((TextView) view.findViewById(R.id.suggestion_item_explain)).setText(item.getExplanation());
		return view;
	}
}
