/*
 * Background service that downloads an update package to external storage while showing its
 * progress in an ongoing notification. Each start builds the notification and launches two
 * threads: one runs the Downloader, and the other polls its progress and posts messages to
 * DownloadHandler, which updates the notification and then installs or cleans up. Destroying the
 * service cancels the download, clears the downloading flag and removes the notification.
 */
package cn.soldedor.dialect.mxvagdh.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.util.DictData;

import java.io.File;

public class DictService extends Service {

	NotificationManager notificationManager = null;// 状态栏通知服务管理
	Notification notification = null;// 通知栏
	Downloader downloader = null;
	/**
	 * Cleared on each start and set by onDestroy; the progress thread reads it as its stop signal,
	 * and DownloadHandler drops the messages that arrive after it.
	 */
	volatile boolean stopped;
	final Handler handler = new DownloadHandler(this);

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);// 获取系统服务
	}

	public void onDestroy() {
		super.onDestroy();
		Log.i("====DictService=====", "onDestroy()");
		// Marked first so the progress thread leaves its loop.
		stopped = true;

		AppPrefs preferenceHelper = AppPrefs.getInstance();
		// A cancel flag raised by DownLoadBroadcastReceiver deletes the partly downloaded package
		// and is reset for the next run.
		if (preferenceHelper.isDownloadCancelled()) {
			preferenceHelper.setDownloadCancelled(false);
			DictData.deleteFile(new File(
					DictData.sdcard() + "/.dialect.gdh/dictcn_gdh.apk"));
		}
		preferenceHelper.setDownloading(false);
		if (downloader != null) {
			downloader.cancel();
			downloader = null;
		}
		// Uses the same id 17 as notify in onStart and DownloadHandler, so this removes that
		// notification.
		notificationManager.cancel(17);// 关闭通知
		notificationManager = null;
		notification = null;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		stopped = false;
		// 新建状态栏通知
		int icon = R.drawable.down; // 通知图标
		CharSequence tickerText = getResources().getString(
				R.string.start_download);
		long when = System.currentTimeMillis(); // 通知时间
		notification = new Notification(icon, tickerText, when);// 创建Notification
		notification.icon = icon;
		notification.flags |= Notification.FLAG_NO_CLEAR; // 通知不可被清除
		RemoteViews contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.dict_download_view);
		notification.contentView = contentView;
		notification.contentView.setProgressBar(R.id.notification_pb, 100, 0,
				false);
		notification.contentView.setTextViewText(R.id.notification_tv1,
				"广东话3000句");
		notification.contentView.setTextViewText(R.id.notification_tv2, "0%");

		Intent intentNotification = new Intent(
				"cn.soldedor.dialect.mxvagdh.DownLoadBroadcastReceiver");
		intentNotification.putExtra("ID", "dictService");

		// Tapping the notification sends a broadcast carrying ID=dictService, the extra that
		// DownLoadBroadcastReceiver checks before stopping this service.
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intentNotification, 0);
		notification.contentIntent = contentIntent;
		notificationManager.notify(17, notification);
		AppPrefs.getInstance().setDownloading(true);
		// The downloader is created before either thread starts because both threads read
		// service.downloader.
		downloader = new Downloader();
		new Thread(new DownloadRunnable(this)).start();// 下载apk线程
		new Thread(new ProgressRunnable(this)).start();// 更新进度条线程
	}
}
