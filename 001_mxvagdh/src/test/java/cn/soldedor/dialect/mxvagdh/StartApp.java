package cn.soldedor.dialect.mxvagdh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import stubs.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user does: the manifest's application and launcher activity, and prints
 * what the first screen shows: its four tabs and the daily tab's quiz.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static final String[] TABS = { "tab_tag_daily", "tab_tag_dialog", "tab_tag_vocabulary", "tab_tag_collect" };

	/** The launcher activity, created, started and resumed. */
	static TabActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (TabActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** The activity a tab shows, started from the tab's own intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(TabActivity main, String tag) throws Exception {
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	private static HttpServer server;

	/** Starts the local server of stubs/ over a new data folder and points the app at it. */
	static File server() throws Exception {
		if (server != null) {
			server.stop(0);
		}
		File dir = Files.createTempDirectory("stub").toFile();
		server = StubServer.start(0, dir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return dir;
	}

	/** Runs the main looper until done holds (background tasks post their results to it). */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void start() throws Exception {
		TabActivity main = launch();
		TabHost tabs = main.getTabHost();
		System.out.println(main.getString(R.string.app_name) + ": " + main.getClass().getSimpleName());
		for (String tag : TABS) {
			System.out.println("tab: " + shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorLabel());
		}
		Activity daily = tab(main, shadowOf(tabs).getCurrentTabSpec().getTag());
		System.out.println("shown: " + daily.getClass().getSimpleName());
		for (int id : new int[] { R.id.dailyTitleText, R.id.ansA_text, R.id.ansB_text, R.id.ansC_text }) {
			System.out.println("  " + ((TextView) daily.findViewById(id)).getText());
		}
	}
}
