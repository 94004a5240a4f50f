/*
 * Drives the dialog tab in Robolectric. The test launches the app through StartApp, opens the
 * tab's activity and taps chapter rows to page through sentences. It then stars and unstars pages,
 * and checks the back button, the back key and the quit prompt. A second test serves sound files
 * from the server that StartApp.server() starts. It checks that tapping a sentence downloads the
 * sound into the sdcard folder, or shows sound_fail and writes no file when the server has none.
 * Saved stars are read back from the gdh_dialog table through SqlHelper.
 */
package cn.soldedor.dialect.mxvagdh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.util.DictData;
import cn.soldedor.dialect.mxvagdh.util.SqlHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

	/**
	 * The cast throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The assertions expect exactly 1 after starring and 0 after unstarring, so a duplicate insert
	 * would show up here as 2.
	 */
	private static int saved(String parentId, String dialogId) {
		return SqlHelper.queryCount("dictcn_gdh.ddb", "SELECT * FROM gdh_dialog WHERE parentId = ? and dialogId = ?",
				new String[] { parentId, dialogId });
	}

	/** Taps chapter row i of the list and returns the pager it adds. */
	private static ViewPager open(Activity a, int i) {
		ListView list = a.findViewById(R.id.dialogListView);
		// A row view built from the adapter is passed as the clicked view, with both position and
		// id set to i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		ViewGroup pages = a.findViewById(R.id.dialogPaginationView);
		// The main looper is idled so that work posted by the click has run before the container's
		// children are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The last child is taken, so the newest pager is returned even if the container holds
		// other views before it.
		return (ViewPager) pages.getChildAt(pages.getChildCount() - 1);
	}

	@Test
	public void chaptersPagesStarGuideAndBack() throws Exception {
		TabActivity main = StartApp.launch();
		Activity dialog = StartApp.tab(main, "tab_tag_dialog");
		ListView list = dialog.findViewById(R.id.dialogListView);
		// Three chapter rows are expected, and the loop checks each row's label in adapter order.
		assertEquals(3, list.getAdapter().getCount());
		String[] names = { "問路", "飲茶", "買嘢" };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.dialog_item_text)).getText().toString());
		}

		View guide = dialog.findViewById(R.id.dialog_guideView);
		// Opening row index 1 must show that chapter's own title and restart the page count at 1 /
		// 3.
		ViewPager pager = open(dialog, 1);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("飲茶", text(dialog, R.id.dialogTitleText));
		assertEquals("1 / 3", text(dialog, R.id.paginationTitle_text));
		assertEquals(View.VISIBLE, guide.getVisibility());
		// One tap hides the guide overlay. Reopening another chapter later checks that it stays
		// hidden.
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		ImageView star = dialog.findViewById(R.id.paginationTitle_image);
		// Page index 1 reads 2 / 3. Starring it stores parentId t02 with dialogId 2, so chapter
		// row 1 maps to t02 and page index 1 maps to dialog id 2.
		pager.setCurrentItem(1);
		assertEquals("2 / 3", text(dialog, R.id.paginationTitle_text));
		star.performClick();
		assertEquals(1, saved("t02", "2"));
		assertEquals(main.getString(R.string.collected), ShadowToast.getTextOfLatestToast());
		// the star follows the page: page 3 is not saved, back on page 2 it is, and a tap removes it
		pager.setCurrentItem(2);
		assertEquals("3 / 3", text(dialog, R.id.paginationTitle_text));
		// star01 marks an unsaved page and star02 a saved one, so the icon must change as pages
		// change.
		assertEquals(R.drawable.star01, shadowOf(star.getDrawable()).getCreatedFromResId());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.star02, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(0, saved("t02", "2"));
		assertEquals(main.getString(R.string.uncollected), ShadowToast.getTextOfLatestToast());

		// the back button carries its word, which goes with it
		View backBtn = dialog.findViewById(R.id.dialogBackBtn), backWord = dialog.findViewById(R.id.dialogBackWord);
		assertEquals(main.getString(R.string.back), text(dialog, R.id.dialogBackWord));
		// The back word is laid out at the button's width before the tap, and collapses to width 0
		// once the looper has run.
		assertTrue(backWord.getWidth() > 0);
		assertEquals(backBtn.getWidth(), backWord.getWidth());
		backBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, backWord.getWidth());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(main.getString(R.string.dialog_title_text), text(dialog, R.id.dialogTitleText));
		// the guide shows only once; a new chapter starts at page 1 again, and the back key leaves it
		open(dialog, 0);
		assertEquals("1 / 3", text(dialog, R.id.paginationTitle_text));
		assertEquals("問路", text(dialog, R.id.dialogTitleText));
		assertEquals(View.GONE, guide.getVisibility());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// On a chapter page the back key is consumed and returns to the list without any dialog.
		assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertNull(ShadowAlertDialog.getLatestDialog());
		// on the list, back asks to quit
		assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// The second back press, made on the list, opens the quit confirmation.
		AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.quit_confirmation), shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming finishes the main TabActivity itself, not only the tab's activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void sentenceSoundDownloadedSavedOrFails() throws Exception {
		// The server is started first because StartApp.server() sets the JVM proxy properties that
		// the app's requests use.
		File server = StartApp.server();
		File served = new File(server, "sound/t0111.mp3");
		served.getParentFile().mkdirs();
		// Three distinct bytes are written so the downloaded copy can be compared byte for byte.
		Files.write(served.toPath(), new byte[] { 5, 6, 7 });
		Activity dialog = StartApp.tab(StartApp.launch(), "tab_tag_dialog");
		File saved = new File(DictData.sdcard() + "/.dialect.gdh//sound/t0111.mp3");
		// The local copy is deleted so the tap must download the sound instead of playing a saved
		// one.
		saved.delete();
		// ShadowMediaPlayer needs media info registered for the exact local path, here a duration
		// of 100 and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
		ViewPager pager = open(dialog, 0);
		ListView page = (ListView) pager.getChildAt(0);
		View wait = dialog.findViewById(R.id.requstingWaitView);

		// The wait view shows synchronously on the click, while the download runs in the
		// background.
		page.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, wait.getVisibility());
		// Passes only once the file exists and the wait view is INVISIBLE (not GONE).
		StartApp.await(() -> saved.exists() && wait.getVisibility() == View.INVISIBLE);
		assertArrayEquals(new byte[] { 5, 6, 7 }, Files.readAllBytes(saved.toPath()));

		// a sound the server does not have: the wait view closes and sound_fail is shown
		new File(DictData.sdcard() + "/.dialect.gdh//sound/t0112.mp3").delete();
		// The second sentence's sound is not on the server, so the server answers 404.
		page.performItemClick(null, 1, 1);
		StartApp.await(() -> wait.getVisibility() == View.INVISIBLE);
		assertEquals(dialog.getString(R.string.sound_fail), ShadowToast.getTextOfLatestToast());
		// A failed download leaves no empty or partial file behind.
		assertFalse(new File(DictData.sdcard() + "/.dialect.gdh//sound/t0112.mp3").exists());
	}
}
