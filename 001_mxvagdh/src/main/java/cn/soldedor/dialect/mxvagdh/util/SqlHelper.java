/*
 * Static access to the app's SQLite databases (dictcn_gdh.ddb in the app's database folder), each
 * opened once and kept open. The favourites tables are gdh_daily(gdh_date, gdh_content),
 * gdh_vocabulary(id, categoryId, categoryName, vocabularyContent) and
 * gdh_dialog(parentId, dialogId, parentName, fileName). Vocabulary rows whose categoryId starts
 * with "s" are sentences, the others words.
 */
package cn.soldedor.dialect.mxvagdh.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.soldedor.dialect.mxvagdh.app.DictApplication;
import cn.soldedor.dialect.mxvagdh.model.CollectItem;
import cn.soldedor.dialect.mxvagdh.model.DialogChapter;
import cn.soldedor.dialect.mxvagdh.model.DialogItem;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SqlHelper {
	private static final String DB = "dictcn_gdh.ddb";
	private static final HashMap<String, SQLiteDatabase> open = new HashMap<String, SQLiteDatabase>();

	private static synchronized SQLiteDatabase db(String name) {
		SQLiteDatabase db = open.get(name);
		if (db == null || !db.isOpen()) {
			db = DictApplication.getInstance().openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
			open.put(name, db);
		}
		return db;
	}

	/** Opens the database anew, for the running application. */
	public static boolean openDatabase(String name) {
		try {
			SQLiteDatabase old = open.remove(name);
			if (old != null) {
				old.close();
			}
			return db(name).isOpen();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Runs the create statement only when the table is absent. */
	public static void createTable(String name, String table, String sql) {
		if (queryCount(name, "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table }) == 0) {
			db(name).execSQL(sql);
		}
	}

	public static void execute(String name, String sql, Object[] args) {
		db(name).execSQL(sql, args);
	}

	public static int queryCount(String name, String sql, String[] args) {
		Cursor c = db(name).rawQuery(sql, args);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	public static boolean exists(String name, String sql, String[] args) {
		return queryCount(name, sql, args) > 0;
	}

	/** Maps each value of the query's first column to itself. */
	public static HashMap queryIds(String name, String sql) {
		HashMap<String, String> ids = new HashMap<String, String>();
		for (String[] row : rows(name, sql, null)) {
			ids.put(row[0], row[0]);
		}
		return ids;
	}

	private static List<String[]> rows(String name, String sql, String[] args) {
		List<String[]> rows = new ArrayList<String[]>();
		Cursor c = db(name).rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				String[] row = new String[c.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = c.getString(i);
				}
				rows.add(row);
			}
		} finally {
			c.close();
		}
		return rows;
	}

	private static List<VocabularyItem> vocabulary(String sql, String arg) {
		List<VocabularyItem> items = new ArrayList<VocabularyItem>();
		for (String[] row : rows(DB, sql, new String[] { arg })) {
			VocabularyItem item = new VocabularyItem();
			item.parse(row[0]);
			items.add(item);
		}
		return items;
	}

	/** Saved words of a category. */
	public static List queryVocabulary(String categoryId) {
		return vocabulary("SELECT vocabularyContent FROM gdh_vocabulary WHERE categoryId = ?", categoryId);
	}

	/** The saved word or sentence with this id. */
	public static List querySentence(String id) {
		return vocabulary("SELECT vocabularyContent FROM gdh_vocabulary WHERE id = ?", id);
	}

	/** Every saved dialog page, without its sentences. */
	public static List queryDialogItems() {
		List<DialogItem> items = new ArrayList<DialogItem>();
		for (String[] r : rows(DB, "SELECT parentId, dialogId, parentName, fileName FROM gdh_dialog", null)) {
			items.add(new DialogItem(r[0], r[1], r[2], r[3]));
		}
		return items;
	}

	private static List collectItems(String sql) {
		List<CollectItem> items = new ArrayList<CollectItem>();
		for (String[] r : rows(DB, sql, null)) {
			items.add(new CollectItem(r[0], r[1], r.length > 2 ? new DialogChapter(r[0], r[1], r[2]) : null));
		}
		return items;
	}

	/** Saved daily entries: id the MMDD date, title the phrase. */
	public static List queryDailyCategories() {
		return collectItems("SELECT gdh_date, gdh_content FROM gdh_daily ORDER BY gdh_date");
	}

	/** Categories with saved words: id the category id, title its name. */
	public static List queryVocabularyCategories() {
		return collectItems("SELECT categoryId, MAX(categoryName) FROM gdh_vocabulary WHERE categoryId NOT LIKE 's%' GROUP BY categoryId ORDER BY categoryId");
	}

	/** Saved sentences: id the sentence id, title its text. */
	public static List querySentenceCategories() {
		List<CollectItem> items = new ArrayList<CollectItem>();
		for (String[] r : rows(DB, "SELECT id, vocabularyContent FROM gdh_vocabulary WHERE categoryId LIKE 's%' ORDER BY id", null)) {
			items.add(new CollectItem(r[0], r[1].split("\t")[1], null));
		}
		return items;
	}

	/** Chapters with saved dialogs: id the chapter id, title its name, dialog the chapter. */
	public static List queryDialogCategories() {
		return collectItems("SELECT parentId, MAX(parentName), MAX(fileName) FROM gdh_dialog GROUP BY parentId ORDER BY parentId");
	}
}
