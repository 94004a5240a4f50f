/*
 * Cancel button of a CollectActivity dialog. Its onClick is empty, so clicking the button only
 * closes the dialog.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.content.DialogInterface;

final class CollectDialogCancelListener implements DialogInterface.OnClickListener {

	final CollectActivity collectActivity;

	CollectDialogCancelListener(CollectActivity activity) {
		collectActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
