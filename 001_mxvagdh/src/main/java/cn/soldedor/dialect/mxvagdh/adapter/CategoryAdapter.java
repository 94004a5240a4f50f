/*
 * Rows of the vocabulary tab's category list: one row per VocabularyCategory showing its name.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.model.VocabularyCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private final Context context;
	private List categories = new ArrayList();

	public CategoryAdapter(Context context) {
		this.context = context;
	}

	/** A null list empties the rows. */
	public void setItems(List categories) {
		this.categories = categories != null ? categories : new ArrayList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.category_list_item, null);
		((TextView) view.findViewById(R.id.category_item_text)).setText(((VocabularyCategory) categories.get(position)).getName());
		return view;
	}
}
