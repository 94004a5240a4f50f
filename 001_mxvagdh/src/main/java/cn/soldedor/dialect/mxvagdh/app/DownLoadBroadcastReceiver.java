/*
 * Stops DictService when the intent's ID extra is "dictService". It sets the cancel flag first, so
 * the service's onDestroy deletes the partly downloaded package.
 */
package cn.soldedor.dialect.mxvagdh.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		String extraString = intent.getStringExtra("ID");
		if ("dictService".equals(extraString)) {
			AppPrefs.getInstance().setDownloadCancelled(true);
			context.stopService(new Intent(context, DictService.class));
		}
	}
}
