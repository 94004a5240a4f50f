/*
 * OK button of the collect tab's quit dialog: ends the app by finishing every activity DictApplication has registered.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.content.DialogInterface;

import cn.soldedor.dialect.mxvagdh.app.DictApplication;

final class CollectDialogOkListener implements DialogInterface.OnClickListener {

	final CollectActivity activity;

	CollectDialogOkListener(CollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DictApplication.getInstance().exit();
	}
}
