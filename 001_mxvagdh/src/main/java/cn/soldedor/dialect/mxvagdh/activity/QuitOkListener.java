/*
 * OK button of a tab's quit dialog: ends the app by finishing every activity DictApplication has registered.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.app.Activity;
import android.content.DialogInterface;

import cn.soldedor.dialect.mxvagdh.app.DictApplication;

class QuitOkListener implements DialogInterface.OnClickListener {

	final Activity activity;

	QuitOkListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DictApplication.getInstance().exit();
	}
}
