/*
 * Reads the dictionary shipped in assets/dict/ and stores downloaded sounds. Files (UTF-8, one
 * record a line, fields tab-separated):
 * - daily.txt: MMDD, phrase, "A=option", "B=option", "C=option", answer letter, sound name.
 * - vocabulary.txt: id, word, explanation, sound name, category id, category name.
 * - dialogNN.txt, one chapter each: first line chapter id and name; then "#id" opens a dialog
 *   page, and each following line is a sentence: id, text, explanation, sound name.
 */
package cn.soldedor.dialect.mxvagdh.util;

import android.os.Environment;

import cn.soldedor.dialect.mxvagdh.app.DictApplication;
import cn.soldedor.dialect.mxvagdh.model.DailyContent;
import cn.soldedor.dialect.mxvagdh.model.DialogChapter;
import cn.soldedor.dialect.mxvagdh.model.DialogItem;
import cn.soldedor.dialect.mxvagdh.model.VocabularyCategory;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DictData {

	/** The external storage folder that the app's /sdcard paths stand for. */
	public static String sdcard() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** Names of the dictionary files in assets/dict/, sorted. */
	public static String[] listDictFiles() {
		try {
			String[] files = DictApplication.getInstance().getAssets().list("dict");
			Arrays.sort(files);
			return files;
		} catch (IOException e) {
			return new String[0];
		}
	}

	/** The lines of assets/dict/fileName, or none when it cannot be read. */
	public static String[] readLines(String fileName) {
		try {
			return StreamReader.readString(DictApplication.getInstance().getAssets().open("dict/" + fileName)).split("\r?\n");
		} catch (IOException e) {
			return new String[0];
		}
	}

	/** The quiz for a day given as MMDD, or null when there is none. */
	public static DailyContent getDaily(String date) {
		for (String line : readLines("daily.txt")) {
			if (line.startsWith(date + "\t")) {
				DailyContent daily = new DailyContent();
				daily.parse(line);
				return daily;
			}
		}
		return null;
	}

	/** Categories in the order their words appear in vocabulary.txt. */
	public static List getCategories() {
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (String line : DictApplication.getInstance().getVocabularyLines()) {
			String[] f = line.split("\t");
			names.put(f[4], f[5]);
		}
		List<VocabularyCategory> list = new ArrayList<VocabularyCategory>();
		for (Map.Entry<String, String> e : names.entrySet()) {
			list.add(new VocabularyCategory(e.getKey(), e.getValue()));
		}
		return list;
	}

	public static List<VocabularyItem> getVocabularies(VocabularyCategory category) {
		List<VocabularyItem> list = new ArrayList<VocabularyItem>();
		for (String line : DictApplication.getInstance().getVocabularyLines()) {
			VocabularyItem item = new VocabularyItem();
			item.parse(line);
			if (category.getId().equals(item.getCategoryId())) {
				list.add(item);
			}
		}
		return list;
	}

	/** One chapter per dialog file, read from its first line. */
	public static List getDialogChapters() {
		List<DialogChapter> list = new ArrayList<DialogChapter>();
		for (String file : DictApplication.getInstance().getDictFiles()) {
			if (file.startsWith("dialog")) {
				String[] head = readLines(file)[0].split("\t");
				list.add(new DialogChapter(head[0], head[1], file));
			}
		}
		return list;
	}

	private static List<DialogItem> dialogs(String fileName) {
		List<DialogItem> list = new ArrayList<DialogItem>();
		String[] lines = readLines(fileName);
		String[] head = lines[0].split("\t");
		DialogItem item = null;
		for (int i = 1; i < lines.length; i++) {
			if (lines[i].startsWith("#")) {
				item = new DialogItem(head[0], lines[i].substring(1), head[1], fileName);
				list.add(item);
			} else {
				VocabularyItem sentence = new VocabularyItem();
				sentence.parse(lines[i]);
				item.getSentences().add(sentence);
			}
		}
		return list;
	}

	public static List getDialogItems(DialogChapter chapter) {
		return dialogs(chapter.getFileName());
	}

	/** The full dialogs, in chapter order, of the saved items that belong to chapter category. */
	public static List findDialogs(String category, List items) {
		Set<String> ids = new HashSet<String>();
		String fileName = null;
		for (Object o : items) {
			DialogItem saved = (DialogItem) o;
			if (category.equals(saved.getParentId())) {
				ids.add(saved.getDialogId());
				fileName = saved.getFileName();
			}
		}
		List<DialogItem> found = new ArrayList<DialogItem>();
		if (fileName != null) {
			for (DialogItem d : dialogs(fileName)) {
				if (ids.contains(d.getDialogId())) {
					found.add(d);
				}
			}
		}
		return found;
	}

	/** Writes the sound to the sound folder as name.mp3; returns its path, or null on failure. */
	public static String saveSound(String name, ByteArrayOutputStream data) {
		File file = new File(sdcard() + "/.dialect.gdh//sound", name + ".mp3");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				data.writeTo(out);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}
}
