/*
 * Rows of the vocabulary tab's suggestion list: each VocabularyItem shows its word and its
 * explanation. suggestEnabled (on at first) tells the activity whether typing may rebuild the
 * list; it is switched off while the input text is replaced by a chosen suggestion.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter {

	private final Context context;
	private List<VocabularyItem> items = new ArrayList<VocabularyItem>();
	private boolean suggestEnabled = true;

	public SuggestionAdapter(Context context) {
		this.context = context;
	}

	public List<VocabularyItem> getItems() {
		return items;
	}

	/** A null list empties the rows. */
	public void setItems(List<VocabularyItem> items) {
		this.items = items != null ? items : new ArrayList<VocabularyItem>();
		notifyDataSetChanged();
	}

	public boolean isSuggestEnabled() {
		return suggestEnabled;
	}

	public void setSuggestEnabled(boolean suggestEnabled) {
		this.suggestEnabled = suggestEnabled;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
