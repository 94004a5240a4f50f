/*
 * Closes the AlertDialog it was built with when the view it is attached to is clicked.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.app.AlertDialog;
import android.view.View;

final class FeedbackCancelListener implements View.OnClickListener {

	final MainActivity mainActivity;
	private final AlertDialog dialog;

	FeedbackCancelListener(MainActivity activity, AlertDialog dialog) {
		mainActivity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
