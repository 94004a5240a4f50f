/*
 * Dialog button listener for DailyActivity with an empty onClick, so the button adds no behaviour
 * of its own.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.content.DialogInterface;

final class DailyDismissListener implements DialogInterface.OnClickListener {

	@SuppressWarnings("unused")
	final DailyActivity activity;

	DailyDismissListener(DailyActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {		
	}
}
