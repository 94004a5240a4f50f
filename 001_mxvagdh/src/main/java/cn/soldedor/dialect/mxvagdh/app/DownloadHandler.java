/*
 * Applies download events posted to the service's handler. Code 0 carries a percentage that
 * refreshes the notification and, at 100, verifies the package and opens the installer; code 1
 * marks a failed download, so it stops the service and deletes the file.
 */
package cn.soldedor.dialect.mxvagdh.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.util.DictData;

import java.io.File;
import java.util.Arrays;

final class DownloadHandler extends Handler {
	final DictService service;

	DownloadHandler(DictService service) {
		this.service = service;
	}

	public final void handleMessage(Message msg) {
		// A message posted before onDestroy may arrive after it has released the notification.
		if (service.stopped) {
			return;
		}
		switch (msg.what) {
		case 0:
			service.notification.contentView.setProgressBar(
					R.id.notification_pb, 100, msg.arg1, false);
			service.notification.contentView.setTextViewText(
					R.id.notification_tv2, msg.arg1 + "%");
			service.notificationManager.notify(17, service.notification);// 显示通知
			// At 100% the package must have this app's package name and the installed signatures;
			// if not, it is deleted and the service stops without installing.
			if (msg.arg1 == 100) {
				File installFile = new File(
						DictData.sdcard() + "/.dialect.gdh/dictcn_gdh.apk");
				if (!isSignedLikeInstalled(installFile)) {
					service.stopSelf();
					DictData.deleteFile(installFile);
					break;
				}
				AppPrefs.getInstance().setLastUpdateCheck(-1L);
				Intent intent = new Intent("android.intent.action.VIEW");
				// NEW_TASK is required because the installer activity is started from a service
				// context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(installFile),
						"application/vnd.android.package-archive");
				service.startActivity(intent);
				service.stopSelf();
			}
			break;
		case 1:
			service.stopSelf();
			DictData.deleteFile(new File(
					DictData.sdcard() + "/.dialect.gdh/dictcn_gdh.apk"));
			break;
		default:
			break;
		}
	}

	private boolean isSignedLikeInstalled(File apk) {
		PackageManager pm = service.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// An archive that cannot be parsed or has no signatures is rejected.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					service.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures in order, so both arrays must match element by
			// element.
			return service.getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
