/*
 * Opens a chapter when a list row is tapped: the row position fetches the DialogGroup from the
 * activity's chapter adapter, and that group is passed to showDialogPages.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.dialect.mxvagdh.model.DialogChapter;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {

	final DialogActivity activity;

	DialogItemClickListener(DialogActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		DialogChapter group = (DialogChapter) activity.chapterAdapter
				.getItem(position);
		DialogActivity.showDialogPages(activity, group);
	}

}
