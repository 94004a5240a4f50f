/*
 * Opens the dialog stored in a tapped collection row, reading the item from the adapter passed to
 * the constructor rather than from the clicked parent view.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.dialect.mxvagdh.adapter.CollectAdapter;
import cn.soldedor.dialect.mxvagdh.model.CollectItem;

final class DialogEntryClickListener implements AdapterView.OnItemClickListener {
	final DialogActivity activity;
	private final CollectAdapter adapter;

	DialogEntryClickListener(DialogActivity activity, CollectAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		CollectItem item = (CollectItem) adapter.getItem(position);
		// A row with no item or no dialog is ignored, so the tap does nothing.
		if (item != null && item.getDialog() != null) {
			DialogActivity.showDialogPages(activity, item.getDialog());
		}
	}
}
