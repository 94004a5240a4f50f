/*
 * Runs the update path against the local server. serveApk builds a minimal package with aapt, so
 * the server's check reports the package's versionName. The first launch then prompts, and
 * accepting starts DictService, which the tests build and drive with a ServiceController. One test
 * checks that the download completes with a full progress notification and that the unsigned
 * package is deleted and not installed. The other checks that a cancel broadcast stops the service
 * only when it carries the service's ID, and that the file, flags and notification are then
 * cleared.
 */
package cn.soldedor.dialect.mxvagdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.soldedor.dialect.mxvagdh.app.AppPrefs;
import cn.soldedor.dialect.mxvagdh.app.DictService;
import cn.soldedor.dialect.mxvagdh.app.DownLoadBroadcastReceiver;
import cn.soldedor.dialect.mxvagdh.util.DictData;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

	/**
	 * The path the service downloads to. Both tests assert that it is gone afterwards.
	 */
	private final File apk = new File(DictData.sdcard() + "/.dialect.gdh/dictcn_gdh.apk");

	/** Serves an unsigned package of this app with the given version, built by aapt. */
	private static void serveApk(File data, String version) throws Exception {
		File manifest = new File(data, "AndroidManifest.xml");
		// Only the manifest is written. versionCode stays fixed at 2, and only versionName varies
		// between tests.
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"cn.soldedor.dialect.mxvagdh\" android:versionCode=\"2\" android:versionName=\"" + version
				+ "\"/>").getBytes("UTF-8"));
		// aapt links the manifest against the framework resources and writes app_update.apk into
		// the served folder. No signing step runs, so the package is unsigned. This needs aapt on
		// the PATH and framework-res.apk at that location.
		Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", new File(data, "app_update.apk").getPath())
				.inheritIO().start();
		// A nonzero exit fails the test here rather than later with a missing package.
		assertEquals(0, p.waitFor());
	}

	@Test
	public void newerVersionIsDownloadedWithProgressAndRejectedUnsigned() throws Exception {
		// 1.10 is newer than the installed 1.9, though it sorts before it as text
		Context app = RuntimeEnvironment.getApplication();
		// Changing the shadow's mutable package info changes the version the app reads as its own.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		serveApk(StartApp.server(), "1.10");
		TabActivity main = StartApp.launch();
		// The first launch checks by itself and asks to update.
		StartApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.system_update_tip), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records the started service intent, so the test builds the service from
		// it itself.
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(DictService.class.getName(), start.getComponent().getClassName());

		// startCommand(0, 1) delivers the intent with flags 0 and start id 1.
		ServiceController<DictService> controller = Robolectric.buildService(DictService.class, start).create().startCommand(0, 1);
		DictService service = controller.get();
		// The downloading flag is already set when startCommand returns.
		assertTrue(AppPrefs.getInstance().isDownloading());
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service stops itself once the download ends.
		StartApp.await(() -> shadowOf(service).isStoppedBySelf());
		assertFalse("unsigned package deleted", apk.exists());
		// No installer activity is started for the rejected package.
		assertNull(shadowOf(service).getNextStartedActivity());
		assertEquals(1, shadowOf(nm).size());
		// Notification id 17 is inflated from its RemoteViews to read the progress bar and the
		// percentage text.
		View shown = shadowOf(nm).getNotification(17).contentView.apply(service, new FrameLayout(service));
		assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notification_pb)).getProgress());
		assertEquals("100%", ((TextView) shown.findViewById(R.id.notification_tv2)).getText().toString());
		// Destroying the service removes its notification and clears the downloading flag.
		controller.destroy();
		assertEquals(0, shadowOf(nm).size());
		assertFalse(AppPrefs.getInstance().isDownloading());
	}

	@Test
	public void notificationCancelStopsAndDeletesPartialFile() throws Exception {
		serveApk(StartApp.server(), "9.9");
		Context app = RuntimeEnvironment.getApplication();
		Intent cancel = new Intent("cn.soldedor.dialect.mxvagdh.DownLoadBroadcastReceiver");
		// a broadcast without the service's ID stops nothing
		new DownLoadBroadcastReceiver().onReceive(app, cancel);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		// This time the service starts without an intent, so it runs without the update prompt.
		ServiceController<DictService> controller = Robolectric.buildService(DictService.class).create().startCommand(0, 1);
		// cancelled while a progress message waits on the main thread
		for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
			assertTrue("progress posted", System.currentTimeMillis() < end);
		}
		// The extra "dictService" matches, so the stop request for DictService is recorded.
		new DownLoadBroadcastReceiver().onReceive(app, cancel.putExtra("ID", "dictService"));
		assertEquals(DictService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		controller.destroy();
		// The pending progress message runs after destroy. The assertions then check that it
		// recreates neither the file nor a notification.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apk.exists());
		// The cancelled flag is reset, so a later download does not start out cancelled.
		assertFalse(AppPrefs.getInstance().isDownloadCancelled());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
