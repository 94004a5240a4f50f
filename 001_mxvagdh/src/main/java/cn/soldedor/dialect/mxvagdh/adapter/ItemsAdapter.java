/*
 * Base of the app's list adapters: one row per item of a list, each row's id its position.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemsAdapter<T> extends BaseAdapter {

	final Context context;
	List<T> items = new ArrayList<T>();

	ItemsAdapter(Context context) {
		this.context = context;
	}

	/** A null list empties the rows. */
	public void setItems(List<T> items) {
		this.items = items != null ? items : new ArrayList<T>();
		notifyDataSetChanged();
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
}
