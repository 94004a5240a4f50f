/*
 * Process-wide crash reporter. Once installed, it replaces the default uncaught-exception handler.
 * On a crash it appends device, Android and package details plus the cause chain to an error log,
 * uploads the signed log through a NetworkTask, then passes the crash to the previous handler. It
 * is also that task's listener and only logs the HTTP response or error.
 */
package cn.soldedor.dialect.mxvagdh.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import cn.soldedor.dialect.mxvagdh.util.NetworkTask;
import cn.soldedor.dialect.mxvagdh.util.TaskListener;
import cn.soldedor.dialect.mxvagdh.util.UrlSigner;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements TaskListener,
		Thread.UncaughtExceptionHandler {

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;// 系统默认的UncaughtException处理类
	private Context context;// 程序的Context对象
	/**
	 * Collects every report appended during the life of the process.
	 */
	private StringBuffer errorLog = new StringBuffer();
	private NetworkTask uploadTask = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 异常崩溃信息
	 */
	private void appendStackTrace(Throwable ex) {
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		// Prints the throwable and then each cause in turn until getCause returns null.
		do {
			ex.printStackTrace(printWriter);
			ex = ex.getCause();
		} while (ex != null);
		errorLog.append(info.toString());
		printWriter.close();
	}

	@Override
	public final void onRequestFailed(int errorCode, int taskId) {
		Log.i("CrashHandler===== OnHttpError", errorCode + "");
	}

	public final void install(Context context) {
		this.context = context;
		// The previous handler is kept so uncaughtException can pass the crash on after reporting
		// it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void onRequestSuccess(ByteArrayOutputStream result, int taskId,
			Object[] extras) {
		Log.i("CrashHandler=====OnHttpResponse", result.toString());
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	public final void uncaughtException(Thread thread, Throwable ex) {
		try {
			errorLog.append("CHANNEL: \n");
			errorLog.append("MANUFACTURER: " + Build.MANUFACTURER + "\n");
			errorLog.append("MODEL: " + Build.MODEL + "\n");
			errorLog.append("ANDROID SYSTEM VERSION: "
					+ Build.VERSION.RELEASE + "\n");
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				errorLog.append("PACKAGE_NAME: " + pi.packageName + "\n");
				errorLog.append("DICT VERSION: " + pi.versionName + "\n");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "Error while collect package info", e);
		}
		appendStackTrace(ex);
		// Any earlier upload task is cancelled, so only one report is in flight.
		if (uploadTask != null) {
			uploadTask.cancel(true);
			uploadTask = null;
		}
		uploadTask = new NetworkTask(this, 1);
		uploadTask.execute(UrlSigner.buildLogUrl(errorLog.toString()));
		// The upload is waited for (the task's own timeouts bound it), because the previous
		// handler then ends the process as usual.
		try {
			uploadTask.get();
		} catch (Exception e) {
			Log.e("CrashHandler", "Error while upload crash log", e);
		}
		defaultHandler.uncaughtException(thread, ex);
	}
}
