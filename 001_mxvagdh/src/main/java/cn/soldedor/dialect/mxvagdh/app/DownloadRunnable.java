/*
 * Runs the blocking download on its own thread. Any exception is reported to the service's handler
 * as message 1, which stops the service and deletes the file.
 */
package cn.soldedor.dialect.mxvagdh.app;

import android.os.Message;

import cn.soldedor.dialect.mxvagdh.util.DictData;

final class DownloadRunnable implements Runnable {
	final DictService service;

	DownloadRunnable(DictService service) {
		this.service = service;
	}

	public final void run() {
		try {
			// 下载文件
			service.downloader.download("http://updates.example/phone/files/app_update.apk",
					DictData.sdcard() + "/.dialect.gdh/", "dictcn_gdh.apk");
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 1;
			service.handler.sendMessage(msg);
		}
	}
}
