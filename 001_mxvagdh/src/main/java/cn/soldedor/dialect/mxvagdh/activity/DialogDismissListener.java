/*
 * Dialog button listener for DialogActivity with an empty onClick, so the click adds no behaviour
 * of its own.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final DialogActivity activity;

	DialogDismissListener(DialogActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
