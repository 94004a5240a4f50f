/*
 * A plain list of saved CollectItem rows, each showing its title.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.model.CollectItem;

import java.util.List;

public class CollectAdapter extends ItemsAdapter {

	public CollectAdapter(Context context, List items) {
		super(context);
		// The caller's list is kept by reference and, unlike setItems, null is not replaced here,
		// so it must be non-null before getCount runs; later changes to it show only after
		// notifyDataSetChanged.
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the title is written into a recycled row, and each element must be a CollectItem or
		// the cast fails.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.collect_child_item, null);
		((TextView) view.findViewById(R.id.collect_item_text)).setText(((CollectItem) items.get(position)).getTitle());
		return view;
	}
}
