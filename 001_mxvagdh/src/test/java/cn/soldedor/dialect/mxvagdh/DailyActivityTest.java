/*
 * Robolectric tests of the daily tab, run against today's line of the shipped dict/daily.txt. The
 * first test checks the date title, the three answers, the right and wrong marks, collecting and
 * un-collecting into gdh_daily, and the quit dialog. The other two follow the day's sound. It is
 * fetched once from a StartApp.server() folder and then played from the saved file, it shows the
 * failure toast when the server lacks it, and it streams from the signed URL when the sound folder
 * is gone.
 */
package cn.soldedor.dialect.mxvagdh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.util.DictData;
import cn.soldedor.dialect.mxvagdh.util.SqlHelper;
import cn.soldedor.dialect.mxvagdh.util.UrlSigner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DailyActivityTest {

	/** Today's line of the shipped daily.txt, split into its fields. */
	private static String[] today() throws Exception {
		// Formats today as MMDD, so month 1 and day 2 give 0102, followed by a tab so that only a
		// whole first field matches.
		String key = String.format("%1$tm%1$td\t", Calendar.getInstance());
		// The fields used below are 0 for the date, 2 to 4 for the answers with a two-character
		// prefix, 5 for the right answer's letter and 6 for the sound name.
		for (String line : new String(RuntimeEnvironment.getApplication().getAssets().open("dict/daily.txt").readAllBytes(), "UTF-8").split("\n")) {
			if (line.startsWith(key)) {
				return line.split("\t");
			}
		}
		// Fails when the shipped file has no line for the day the test runs.
		throw new AssertionError("no entry for " + key);
	}

	private static int rows(String date) {
		return SqlHelper.queryCount("dictcn_gdh.ddb", "SELECT * FROM gdh_daily WHERE gdh_date = ?", new String[] { date });
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean animating(Activity a) {
		return a.findViewById(R.id.daily_soundIv).getBackground() instanceof AnimationDrawable;
	}

	@Test
	public void quizCollectAndQuit() throws Exception {
		String[] f = today();
		TabActivity main = StartApp.launch();
		Activity daily = StartApp.tab(main, "tab_tag_daily");
		Calendar cal = Calendar.getInstance();
		// The title adds 1 to Calendar's zero-based month.
		assertEquals((cal.get(Calendar.MONTH) + 1) + " 月 " + cal.get(Calendar.DAY_OF_MONTH) + " 日", text(daily, R.id.dailyTitleText));
		// substring(2) drops the first two characters of the field before comparing it with the
		// shown answer.
		assertEquals(f[2].substring(2), text(daily, R.id.ansA_text));
		assertEquals(f[3].substring(2), text(daily, R.id.ansB_text));
		assertEquals(f[4].substring(2), text(daily, R.id.ansC_text));

		int[] rows = { R.id.ansAView, R.id.ansBView, R.id.ansCView };
		int[] marks = { R.id.ansA_rightIV, R.id.ansB_rightIV, R.id.ansC_rightIV };
		// right is 0 to 2 for A to C, and wrong is the next answer round the list, so C gives
		// right 2 and wrong 0.
		int right = "ABC".indexOf(f[5]), wrong = (right + 1) % 3;
		// Each pick leaves only its own mark visible, so the second click hides the first click's
		// mark.
		for (int pick : new int[] { right, wrong }) {
			daily.findViewById(rows[pick]).performClick();
			for (int i = 0; i < 3; i++) {
				assertEquals(i == pick ? View.VISIBLE : View.INVISIBLE, daily.findViewById(marks[i]).getVisibility());
			}
			ImageView mark = daily.findViewById(marks[pick]);
			// getCreatedFromResId tells which drawable the mark was set from, right or wrong.
			assertEquals(pick == right ? R.drawable.right : R.drawable.wrong, shadowOf(mark.getDrawable()).getCreatedFromResId());
		}

		daily.findViewById(R.id.dailyCollect_Iv).performClick();
		// Collecting adds exactly one gdh_daily row for today's date.
		assertEquals(1, rows(f[0]));
		assertEquals(main.getString(R.string.collected), ShadowToast.getTextOfLatestToast());
		// a new screen reads the saved state, so its first click un-collects
		Activity again = StartApp.tab(main, "tab_tag_daily");
		// The same button now deletes the row.
		again.findViewById(R.id.dailyCollect_Iv).performClick();
		assertEquals(0, rows(f[0]));
		assertEquals(main.getString(R.string.uncollected), ShadowToast.getTextOfLatestToast());

		// The back key on the tab returns true and opens the quit confirmation.
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.quit_confirmation), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.await(() -> main.isFinishing());
	}

	@Test
	public void soundDownloadedOnceThenPlayedFromFile() throws Exception {
		String name = today()[6];
		File server = StartApp.server();
		File served = new File(server, "sound/" + name + ".mp3");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), new byte[] { 1, 2, 3, 4 });
		Activity daily = StartApp.tab(StartApp.launch(), "tab_tag_daily");
		String cached = DictData.sdcard() + "/.dialect.gdh//sound/" + name + ".mp3";
		File saved = new File(cached);
		// Deleting any file left over makes the first click download the sound.
		saved.delete();
		// saveSound returns the normalised path, the cache check plays the path as written
		for (String path : new String[] { saved.getPath(), cached }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		View wait = daily.findViewById(R.id.requstingWaitView);

		daily.findViewById(R.id.dailySoundView).performClick();
		// The wait view shows at once because the sound must be requested first.
		assertEquals(View.VISIBLE, wait.getVisibility());
		StartApp.await(() -> animating(daily));
		// The saved file holds exactly the four served bytes.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(saved.toPath()));
		assertEquals(View.INVISIBLE, wait.getVisibility());

		// with the server's file gone, a request would fail; the saved file plays with none
		served.delete();
		// With the file saved, the click shows no wait view and plays the sound from disk.
		daily.findViewById(R.id.daily_soundIv).performClick();
		assertEquals(View.INVISIBLE, wait.getVisibility());
		StartApp.await(() -> true);
		assertTrue(animating(daily));
		// No toast means no failed request was reported.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void soundMissingFailsAndNoFolderStreams() throws Exception {
		String name = today()[6];
		// The server folder holds no sound file, so the request fails.
		StartApp.server();
		Activity daily = StartApp.tab(StartApp.launch(), "tab_tag_daily");
		File saved = new File(DictData.sdcard() + "/.dialect.gdh//sound/" + name + ".mp3");
		saved.delete();
		daily.findViewById(R.id.daily_soundIv).performClick();
		StartApp.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(daily.getString(R.string.sound_fail), ShadowToast.getTextOfLatestToast());
		// On failure nothing is saved and playback does not start.
		assertFalse(saved.exists());
		assertFalse(animating(daily));

		// without the sound folder the signed URL is streamed, nothing requested or saved
		assertTrue(saved.getParentFile().delete());
		ShadowToast.reset();
		// getSoundUrl signs with the same cid and version, so the URL registered here matches the
		// one the activity streams.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UrlSigner.getSoundUrl(name)), new ShadowMediaPlayer.MediaInfo(100, 0));
		daily.findViewById(R.id.daily_soundIv).performClick();
		assertTrue(animating(daily));
		// No wait view shows because streaming makes no separate request.
		assertEquals(View.INVISIBLE, daily.findViewById(R.id.requstingWaitView).getVisibility());
		StartApp.await(() -> true);
		assertNull(ShadowToast.getLatestToast());
	}
}
