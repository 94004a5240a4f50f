/*
 * Rows of the dialog tab's chapter list: one row per DialogChapter showing its name.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.model.DialogChapter;

import java.util.List;

public class DialogListAdapter extends ItemsAdapter {

	public DialogListAdapter(Context context) {
		super(context);
	}

	/**
	 * Passes the chapters to setItems, which swaps the whole list by reference and tells the list
	 * view to redraw.
	 */
	public void setData(List chapters) {
		setItems(chapters);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row only gets its text replaced, so every row must come from dialog_list_item
		// and every item must be a DialogChapter.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.dialog_list_item, null);
		((TextView) view.findViewById(R.id.dialog_item_text)).setText(((DialogChapter) items.get(position)).getName());
		return view;
	}
}
