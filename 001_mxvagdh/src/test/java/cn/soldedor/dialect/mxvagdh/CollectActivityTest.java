/*
 * Robolectric tests of the favourites tab. save() writes one daily entry, the first and last lines
 * of vocabulary.txt and two pages of one dialog chapter straight into dictcn_gdh.ddb, and pausing
 * then resuming the activity through its controller makes it read them. The first test walks all
 * four groups, opening the word list, the dialog pages, the daily quiz and the sentence, and it
 * also checks the back button, the back key and the quit dialog. The second test serves one daily
 * sound from a StartApp.server() folder and checks that it is downloaded, saved and played, and
 * that a sound absent from the server shows the failure toast.
 */
package cn.soldedor.dialect.mxvagdh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.activity.CollectActivity;
import cn.soldedor.dialect.mxvagdh.bean.CategoryGroup;
import cn.soldedor.dialect.mxvagdh.util.DictData;
import cn.soldedor.dialect.mxvagdh.util.SqlHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

	/**
	 * This matches the database name SqlHelper uses for the favourites tables.
	 */
	private static final String DB = "dictcn_gdh.ddb";

	/** The collect tab's activity, through its controller so it can be resumed again. */
	private static ActivityController<CollectActivity> open(TabActivity main) {
		// The intent is taken from the main TabHost's collect tab, so the activity starts with
		// what the tab itself would use; setup runs create, start and resume.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_tag_collect")).getContentAsIntent();
		return Robolectric.buildActivity(CollectActivity.class, intent).setup();
	}

	private static void save() {
		String[] daily = DictData.readLines("daily.txt")[1].split("\t");
		SqlHelper.execute(DB, "INSERT INTO gdh_daily(gdh_date,gdh_content) VALUES(?,?)", new Object[] { daily[0], daily[1] });
		String[] lines = DictData.readLines("vocabulary.txt");
		// In these lines field 0 is the id, field 4 the category id and field 5 its name, and the
		// whole line is stored as the content. One line is a word of category 稱呼 and the other a
		// sentence, whose category id starts with "s".
		for (String line : new String[] { lines[0], lines[lines.length - 1] }) {
			String[] f = line.split("\t");
			SqlHelper.execute(DB, "INSERT INTO gdh_vocabulary(id,categoryId,categoryName,vocabularyContent) VALUES(?,?,?,?)",
					new Object[] { f[0], f[4], f[5], line });
		}
		// Both pages share the parent id t01, its name and its file, so queryDialogCategories
		// groups them into one chapter row.
		for (String page : new String[] { "1", "2" }) {
			SqlHelper.execute(DB, "INSERT INTO gdh_dialog(parentId,dialogId,parentName,fileName) VALUES(?,?,?,?)",
					new Object[] { "t01", page, "問路", "dialog01.txt" });
		}
	}

	/** Clicks child c of group g of the favourites list as a tap does. */
	private static void child(CollectActivity a, int g, int c) {
		// The group is expanded first so that the child has a position in the flat list.
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.collectListView);
		list.expandGroup(g);
		View row = list.getExpandableListAdapter().getChildView(g, c, true, null, list);
		// Clicking with the child's flat position reaches the list's child click handling, as a
		// tap does.
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
	}

	private static String text(CollectActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(CollectActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void click(CollectActivity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void groupsPanelsStarsAndBack() throws Exception {
		TabActivity main = StartApp.launch();
		ActivityController<CollectActivity> ctl = open(main);
		CollectActivity a = ctl.get();
		// Before anything is saved, the empty view shows instead of the list.
		assertTrue(shown(a, R.id.noCollectView));
		assertFalse(shown(a, R.id.collectListView));

		save();
		// Pausing and then resuming makes the activity read the database again.
		ctl.pause().resume();
		assertFalse(shown(a, R.id.noCollectView));
		ExpandableListAdapter groups = ((ExpandableListView) a.findViewById(R.id.collectListView)).getExpandableListAdapter();
		int[] titles = { R.string.daily, R.string.vocabulary, R.string.sentence, R.string.dialog };
		// All four groups appear only because save() filled every table, in the order daily, word,
		// sentence and dialog.
		assertEquals(4, groups.getGroupCount());
		for (int g = 0; g < 4; g++) {
			assertEquals(a.getString(titles[g]), ((CategoryGroup) groups.getGroup(g)).getTitle());
		}
		// Child 0 of the dialog group is chapter t01, titled by its parent name.
		View row = groups.getChildView(3, 0, true, null, null);
		assertEquals("問路", ((TextView) row.findViewById(R.id.collect_item_text)).getText().toString());

		child(a, 1, 0); // word list of 稱呼
		assertTrue(shown(a, R.id.vocabularyListView));
		assertEquals(a.getString(R.string.vocabulary) + " - 稱呼", text(a, R.id.collectTitleText));
		// Category 稱呼 holds one saved word, because the other saved line is a sentence.
		assertEquals(1, ((ListView) a.findViewById(R.id.vocabularyListView)).getAdapter().getCount());
		// the back button carries its word, which goes with it
		View backWord = a.findViewById(R.id.collectBackWord);
		// Idling the main looper lets pending layout work run before the back word's width is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.back), text(a, R.id.collectBackWord));
		assertTrue(backWord.getWidth() > 0);
		assertEquals(a.findViewById(R.id.collectBackBtn).getWidth(), backWord.getWidth());
		click(a, R.id.collectBackBtn);
		shadowOf(Looper.getMainLooper()).idle();
		// After going back, the back word shrinks to zero width and the list returns under the
		// main title.
		assertEquals(0, backWord.getWidth());
		assertTrue(shown(a, R.id.collectListView));
		assertFalse(shown(a, R.id.collectBackBtn));
		assertEquals(a.getString(R.string.collect_title_text), text(a, R.id.collectTitleText));

		child(a, 3, 0); // two saved dialog pages
		assertTrue(shown(a, R.id.dialogContentView));
		// The pagination text reads current page / saved pages, and here there are two gdh_dialog
		// rows.
		assertEquals("1 / 2", text(a, R.id.paginationTitle_text));
		click(a, R.id.paginationTitle_image); // unsave page 1, then save it again
		// Each click on the page's star toggles its gdh_dialog row, so the count goes from 2 to 1
		// and back to 2.
		assertEquals(1, SqlHelper.queryCount(DB, "SELECT * FROM gdh_dialog", null));
		click(a, R.id.paginationTitle_image);
		assertEquals(2, SqlHelper.queryCount(DB, "SELECT * FROM gdh_dialog", null));
		// The pager is the dialog view's second child, and moving it to item 1 updates the
		// pagination text.
		LinearLayout dialog = (LinearLayout) a.findViewById(R.id.dialogContentView);
		((ViewPager) dialog.getChildAt(1)).setCurrentItem(1);
		assertEquals("2 / 2", text(a, R.id.paginationTitle_text));
		click(a, R.id.collectBackBtn);
		// Going back removes the pager and leaves one child.
		assertEquals(1, dialog.getChildCount());

		child(a, 0, 0); // daily quiz of 0102; the back key returns
		// Date id 0102 is shown as month 1, day 2.
		assertEquals("1 月 2 日", text(a, R.id.collectTitleText));
		assertEquals("吃饭了吗", text(a, R.id.ansB_text));
		// onKeyDown returns true when the back key closes an open panel instead of leaving the
		// tab.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(shown(a, R.id.dailyContentView));
		assertTrue(shown(a, R.id.collectListView));

		child(a, 2, 0); // the sentence; its star removes the row
		assertTrue(shown(a, R.id.contentSingleView));
		assertEquals(a.getString(R.string.sentence), text(a, R.id.collectTitleText));
		// The star removes the saved sentence; after resuming, its group is gone and three groups
		// remain.
		click(a, R.id.vocabulary_collect);
		ctl.pause().resume();
		assertFalse(shown(a, R.id.contentSingleView));
		assertTrue(shown(a, R.id.collectListView));
		assertEquals(3, groups.getGroupCount());

		// With no panel open, the back key asks for quit confirmation, and the positive button
		// finishes the main activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.quit_confirmation), shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.await(() -> main.isFinishing());
	}

	@Test
	public void soundsCachedDownloadedOrFailed() throws Exception {
		// The server holds only d02.mp3, three bytes long.
		File data = StartApp.server();
		new File(data, "sound").mkdirs();
		Files.write(new File(data, "sound/d02.mp3").toPath(), new byte[] { 1, 2, 3 });
		TabActivity main = StartApp.launch();
		save();
		CollectActivity a = open(main).get();
		child(a, 0, 0);
		// File normalises the doubled slash, and the media info is registered for that normalised
		// path, so the shadow player can prepare the saved sound.
		File saved = new File(DictData.sdcard() + "/.dialect.gdh//sound/d02.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(100, 0));
		assertFalse(saved.exists());
		click(a, R.id.daily_soundIv); // downloaded, saved, played
		// The wait view shows while the request runs and hides once the file is saved.
		assertTrue(shown(a, R.id.requstingWaitView));
		StartApp.await(() -> saved.exists() && !shown(a, R.id.requstingWaitView));
		assertEquals(3, saved.length());
		// An AnimationDrawable background on the sound icon means playback started.
		StartApp.await(() -> a.findViewById(R.id.daily_soundIv).getBackground() instanceof android.graphics.drawable.AnimationDrawable);

		click(a, R.id.collectBackBtn);
		child(a, 1, 0); // c0101 is not on the server
		ListView words = (ListView) a.findViewById(R.id.vocabularyListView);
		// Tapping the word's sound view requests c0101, which the server lacks, so the wait view
		// hides and the sound_fail toast shows.
		words.getAdapter().getView(0, null, words).findViewById(R.id.vocabulary_multiple_view).performClick();
		StartApp.await(() -> !shown(a, R.id.requstingWaitView));
		assertEquals(a.getString(R.string.sound_fail), ShadowToast.getTextOfLatestToast());
	}
}
