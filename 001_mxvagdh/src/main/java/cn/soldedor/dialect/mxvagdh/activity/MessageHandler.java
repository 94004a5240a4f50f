/*
 * Dispatches MainActivity work by message code: 0 reports that data has loaded, 1 asks the user to
 * confirm an update, and other codes are ignored.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.os.Handler;
import android.os.Message;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.util.ToastHelper;

final class MessageHandler extends Handler {

	final MainActivity activity;

	MessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.onDataLoaded();
			break;
		case 1:
			// The confirm listener gets this handler so it can reach the activity and start the
			// download service.
			ToastHelper.showConfirmDialog(activity, R.string.system_update_tip,
					new UpdateConfirmListener(this), R.string.ok,
					R.string.cancel);
			break;
		default:
			break;
		}
	}
}
