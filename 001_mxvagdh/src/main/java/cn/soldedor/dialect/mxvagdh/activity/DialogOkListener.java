/*
 * Dialog button listener for MainActivity with an empty onClick, so the button adds no behaviour
 * of its own.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {

	@SuppressWarnings("unused")
	final MainActivity activity;

	DialogOkListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
