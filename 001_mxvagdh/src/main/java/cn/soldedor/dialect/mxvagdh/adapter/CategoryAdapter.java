/*
 * Rows of the vocabulary tab's category list: one row per VocabularyCategory showing its name.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.model.VocabularyCategory;

public class CategoryAdapter extends ItemsAdapter {

	/**
	 * Starts with the empty list from ItemsAdapter, so no row shows until setItems is called with
	 * VocabularyCategory objects.
	 */
	public CategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row only gets its text replaced, so every row must come from
		// category_list_item, and every item must be a VocabularyCategory or the cast fails.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.category_list_item, null);
		((TextView) view.findViewById(R.id.category_item_text)).setText(((VocabularyCategory) items.get(position)).getName());
		return view;
	}
}
