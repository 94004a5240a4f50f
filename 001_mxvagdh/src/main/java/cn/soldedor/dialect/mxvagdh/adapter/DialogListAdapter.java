/*
 * Rows of the dialog tab's chapter list: one row per DialogChapter showing its name.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.model.DialogChapter;

import java.util.ArrayList;
import java.util.List;

public class DialogListAdapter extends BaseAdapter {

	private final Context context;
	private List chapters = new ArrayList();

	public DialogListAdapter(Context context) {
		this.context = context;
	}

	/** A null list empties the rows. */
	public void setData(List chapters) {
		this.chapters = chapters != null ? chapters : new ArrayList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.dialog_list_item, null);
		((TextView) view.findViewById(R.id.dialog_item_text)).setText(((DialogChapter) chapters.get(position)).getName());
		return view;
	}
}
