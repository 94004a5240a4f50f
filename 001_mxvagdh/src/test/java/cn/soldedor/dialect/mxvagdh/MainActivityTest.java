/*
 * Checks the main tab activity against the server that StartApp.server() starts over a new data
 * folder for each test. The tests cover the client id fetched and saved on first launch, start
 * statistics and tab switching. They also cover the menu's update check, feedback validation and
 * sending, and the about and share items. The server records what it receives in files in that
 * folder, and read() returns them for the assertions. StartApp.await() idles the main looper until
 * results posted by background tasks have arrived.
 */
package cn.soldedor.dialect.mxvagdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.soldedor.dialect.mxvagdh.app.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The data folder of the current test's server, reset in setUp.
	 */
	private File data;

	@Before
	public void setUp() throws Exception {
		data = StartApp.server();
	}

	private String read(String name) {
		try {
			File f = new File(data, name);
			// A missing file reads as empty, so await conditions can poll before the server has
			// written anything.
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
		} catch (java.io.IOException e) {
			// The exception is rethrown unchecked so read can be called inside the BooleanSupplier
			// lambdas.
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Test
	public void firstLaunchGetsCidAndTabsSwitch() throws Exception {
		TabActivity main = StartApp.launch();
		StartApp.await(() -> AppPrefs.getInstance().getSavedCid() != null);
		// The server numbers ids by the lines already in cids.txt. With a new folder the count is
		// 0, giving gdh000001.
		assertEquals("gdh000001", AppPrefs.getInstance().getSavedCid());
		StartApp.await(() -> read("stats.txt").contains("ACTIVATE"));
		assertTrue(read("stats.txt").contains("D/PHONE/AND/GDH/START"));

		main.findViewById(R.id.tab3).performClick();
		// The looper clock is advanced by one second so that delayed work from the tab click runs
		// before the current tag is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("tab_tag_vocabulary", main.getTabHost().getCurrentTabTag());
		// A second launch keeps the cid and asks for none.
		StartApp.launch();
		// More than two pieces after splitting on START means at least two START records, so the
		// second launch has reported.
		StartApp.await(() -> read("stats.txt").split("START").length > 2);
		// Still one line: the second launch reused the saved cid and did not request another.
		assertEquals("gdh000001\n", read("cids.txt"));
	}

	@Test
	public void menuUpdateCheck() throws Exception {
		TabActivity main = StartApp.launch();
		StartApp.await(() -> AppPrefs.getInstance().getSavedCid() != null);
		shadowOf(main).clickMenuItem(R.id.home_update);
		StartApp.await(() -> main.getString(R.string.system_no_update).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void feedbackRefusesEmptyNameAndSends() throws Exception {
		TabActivity main = StartApp.launch();
		shadowOf(main).clickMenuItem(R.id.home_feedback);
		AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
		Button submit = form.findViewById(R.id.feedback_submit);
		// Submitting empty fields shows the feedback_content_isnull alert, and the form stays
		// open.
		submit.performClick();
		assertEquals(main.getString(R.string.feedback_content_isnull),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(form.isShowing());

		((EditText) form.findViewById(R.id.feedbackET)).setText("好用");
		((EditText) form.findViewById(R.id.contactET)).setText("me@example.org");
		submit.performClick();
		StartApp.await(() -> read("feedback.txt").length() > 0);
		// The server joins the decoded parameters with tabs in arrival order, so the feedback text
		// comes first, then the contact.
		assertTrue(read("feedback.txt").startsWith("好用\tme@example.org\t"));
		StartApp.await(() -> main.getString(R.string.send_feedback_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(form.isShowing());
	}

	@Test
	public void aboutAndShareShowAssetTexts() throws Exception {
		TabActivity main = StartApp.launch();
		shadowOf(main).clickMenuItem(R.id.home_about);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		String text = ((TextView) about.findViewById(R.id.help_lable)).getText().toString();
		assertTrue(text.startsWith("粤语词典 1.0"));
		TextView link = about.findViewById(R.id.dictTextView);
		// Tapping the link starts an ACTION_VIEW intent whose data is the link's own text.
		link.performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link.getText().toString(), view.getDataString());

		shadowOf(main).clickMenuItem(R.id.home_share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The share intent is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("粤语词典"));
	}
}
