/*
 * OK button of the dialog tab's quit dialog: ends the app by finishing every activity DictApplication has registered.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.content.DialogInterface;

import cn.soldedor.dialect.mxvagdh.app.DictApplication;

final class DialogQuitOkListener implements DialogInterface.OnClickListener {

	final DialogActivity activity;

	DialogQuitOkListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DictApplication.getInstance().exit();
	}
}
