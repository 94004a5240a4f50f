/*
 * Checks the vocabulary tab against a fresh local server each test. It browses categories into the
 * word list and searches into the single-word view, starring and unstarring rows in
 * gdh_vocabulary. It covers typing suggestions with their cap of 20 and tapping a suggestion,
 * searches that fail, and enter in the input. It also checks that a sound is downloaded once and
 * then played from the saved file, or shows sound_fail. The back key steps from a content view
 * back to the category list, and from the list to the quit prompt.
 */
package cn.soldedor.dialect.mxvagdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.soldedor.dialect.mxvagdh.app.MyImageView;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;
import cn.soldedor.dialect.mxvagdh.util.DictData;
import cn.soldedor.dialect.mxvagdh.util.SqlHelper;

@RunWith(RobolectricTestRunner.class)
public class VocabularyActivityTest {

	private File data;
	/**
	 * The launched main TabActivity, kept so that quitting can be checked on it.
	 */
	private android.app.TabActivity main;
	/**
	 * The vocabulary tab's activity, built from the tab's own intent.
	 */
	private Activity voc;

	@Before
	public void setUp() throws Exception {
		data = StartApp.server();
		main = StartApp.launch();
		voc = StartApp.tab(main, "tab_tag_vocabulary");
	}

	private ListView list(int id) {
		return (ListView) voc.findViewById(id);
	}

	/**
	 * Only VISIBLE counts as shown, so GONE and INVISIBLE both read as hidden.
	 */
	private boolean shown(int id) {
		return voc.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Setting the text alone only updates suggestions. The search button click runs the search.
	 */
	private void search(String word) {
		((EditText) voc.findViewById(R.id.vocabulary_input)).setText(word);
		voc.findViewById(R.id.vocabulary_search).performClick();
	}

	private boolean saved(String id) {
		// True when any gdh_vocabulary row has the given id.
		return SqlHelper.exists("dictcn_gdh.ddb", "SELECT * FROM gdh_vocabulary WHERE id = ?", new String[] { id });
	}

	@Test
	public void categoriesWordsSearchStarAndBack() throws Exception {
		ListView categories = list(R.id.vocabularyListView);
		// Four categories are expected, and the first holds eight words.
		assertEquals(4, categories.getAdapter().getCount());
		categories.performItemClick(null, 0, 0);
		assertTrue(shown(R.id.contentMultipleView));
		ListView words = list(R.id.contentMultipleView);
		assertEquals(8, words.getAdapter().getCount());
		assertEquals("老豆", ((VocabularyItem) words.getAdapter().getItem(0)).getWord());

		// a star in the word list saves the row
		View row = words.getAdapter().getView(1, null, words);
		// The star on the second row stores id c0102.
		row.findViewById(R.id.vocabulary_multiple_collect).performClick();
		assertTrue(saved("c0102"));
		// A null event is passed, so back is handled from the key code alone.
		voc.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(shown(R.id.vocabularyListView));

		search("老豆");
		assertTrue(shown(R.id.contentSingleView));
		assertFalse(shown(R.id.vocabularyListView));
		assertTrue(((TextView) voc.findViewById(R.id.vocabulary_text_c)).getText().toString().startsWith("老豆"));
		MyImageView star = (MyImageView) voc.findViewById(R.id.vocabulary_collect);
		// The star starts unset because c0101 was not saved before.
		assertFalse(star.isCollected());
		star.performClick();
		assertTrue(saved("c0101"));
		assertEquals(voc.getString(R.string.collected), ShadowToast.getTextOfLatestToast());
		// A second tap removes the row again.
		star.performClick();
		assertFalse(saved("c0101"));

		voc.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(shown(R.id.vocabularyListView));
		assertFalse(shown(R.id.contentSingleView));
		// Back on the category list asks to quit, and confirming finishes the main activity.
		voc.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.await(() -> main.isFinishing());
	}

	@Test
	public void suggestionsCapAndSearchFailures() throws Exception {
		EditText input = (EditText) voc.findViewById(R.id.vocabulary_input);
		input.setText("老");
		// Typing shows the suggestion list without any search click. Three words match this
		// character.
		assertTrue(shown(R.id.suggestionListView));
		ListView sug = list(R.id.suggestionListView);
		assertEquals(3, sug.getAdapter().getCount());
		input.setText("母亲");
		// The query is not 老母's own text, yet 老母 is listed first, so suggestions match on more
		// than the headword.
		assertEquals("老母", ((VocabularyItem) sug.getAdapter().getItem(0)).getWord());
		input.setText("[");
		// This query yields exactly 20 rows, the cap on the list.
		assertEquals(20, sug.getAdapter().getCount());
		// Tapping the third suggestion copies its word into the input, opens the single view and
		// hides the suggestions.
		sug.performItemClick(null, 2, 2);
		assertTrue(shown(R.id.contentSingleView));
		assertEquals("阿爺", input.getText().toString());
		assertFalse(shown(R.id.suggestionListView));

		// Unknown, empty and blank input, and a known word with a trailing space, all fail. The
		// last case shows the input is not trimmed.
		for (String word : new String[] { "火星文", "", "   ", "老豆 " }) {
			// The toast shadow is reset so each check reads its own toast and not an earlier one.
			ShadowToast.reset();
			search(word);
			assertEquals(word, voc.getString(R.string.search_fail), ShadowToast.getTextOfLatestToast());
		}
		// the word shown before the failed searches keeps its star
		voc.findViewById(R.id.vocabulary_collect).performClick();
		// The failed searches left the single view on 阿爺, whose id is c0103.
		assertTrue(saved("c0103"));
		// enter in the input runs the search
		input.setText("阿嫲");
		// An ACTION_UP enter key event is enough to run the search.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(shown(R.id.contentSingleView));
		assertTrue(((TextView) voc.findViewById(R.id.vocabulary_text_c)).getText().toString().startsWith("阿嫲"));
	}

	@Test
	public void soundIsDownloadedSavedThenPlayed() throws Exception {
		File served = new File(data, "sound/c0103.mp3");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), new byte[] { 1, 2, 3 });
		// The path keeps its double slash as built here, because the media info is matched on this
		// exact string.
		String local = DictData.sdcard() + "/.dialect.gdh//sound/c0103.mp3";
		// Media info is registered for the local path so that preparing the player succeeds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(100, 0));
		search("阿爺");
		voc.findViewById(R.id.vocabulary_text_c).performClick();
		StartApp.await(() -> new File(local).exists() && !shown(R.id.requstingWaitView));
		// The saved file holds the three bytes served.
		assertEquals(3, new File(local).length());
		// then the saved file plays, with no new download
		served.delete();
		voc.findViewById(R.id.vocabulary_text_c).performClick();
		assertFalse(shown(R.id.requstingWaitView));

		// not on the server: the download fails with sound_fail
		search("阿嫲");
		voc.findViewById(R.id.vocabulary_text_c).performClick();
		StartApp.await(() -> voc.getString(R.string.sound_fail).equals(ShadowToast.getTextOfLatestToast()));
		// 阿嫲 has id c0104. Its sound is not on the server, so no local file is created.
		assertFalse(new File(DictData.sdcard() + "/.dialect.gdh//sound/c0104.mp3").exists());
	}
}
