/*
 * Application entry point that prepares shared state before activities use it. It stores itself as
 * a static singleton, creates the storage folders on external storage, caches the dictionary file
 * list, installs the crash handler, and creates the gdh_daily, gdh_vocabulary and gdh_dialog
 * tables in dictcn_gdh.ddb.
 */
package cn.soldedor.dialect.mxvagdh.app;

import android.app.Activity;
import android.app.Application;

import com.common.log.DebugLog;

import cn.soldedor.dialect.mxvagdh.activity.MainActivity;
import cn.soldedor.dialect.mxvagdh.util.DictData;
import cn.soldedor.dialect.mxvagdh.util.SqlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DictApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static DictApplication instance = null;
	private MainActivity mainActivity;
	private String[] dictFiles = null;
	private String[] vocabularyLines = null;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static DictApplication getInstance() {
		return instance;
	}

	public final void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public final String[] getDictFiles() {
		// The list is reloaded only while it is null; once set, it is reused.
		if (dictFiles == null) {
			dictFiles = DictData.listDictFiles();
		}
		return dictFiles;
	}

	/** Lines of the shipped vocabulary: id, word, explanation, sound, category id, category name. */
	public final String[] getVocabularyLines() {
		if (vocabularyLines == null) {
			vocabularyLines = DictData.readLines("vocabulary.txt");
		}
		return vocabularyLines;
	}

	public final void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Ends the app: finishes every activity registered with addActivity. */
	public final void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public void onCreate() {
		super.onCreate();
		DebugLog.init(this);
		instance = this;
		// 建立存储目录
		File file = new File(DictData.sdcard() + "/.dialect.gdh/");
		// The sound folder is created only if the base folder exists or was just made.
		if (file.exists() || file.mkdir()) {
			File sound = new File(DictData.sdcard() + "/.dialect.gdh//sound");
			if (!sound.exists()) {
				sound.mkdir();
			}
		}
		dictFiles = DictData.listDictFiles();
		CrashHandler.getInstance().install(getApplicationContext());
		// Table creation is attempted only when the database opens.
		if (SqlHelper.openDatabase("dictcn_gdh.ddb")) {
			SqlHelper
					.createTable("dictcn_gdh.ddb",
							"gdh_daily",
							"CREATE TABLE gdh_daily(gdh_date VARCHAR(8) PRIMARY KEY,gdh_content TEXT);");
			SqlHelper
					.createTable("dictcn_gdh.ddb",
							"gdh_vocabulary",
							"CREATE TABLE gdh_vocabulary(id VARCHAR(8) PRIMARY KEY,categoryId VARCHAR(8),categoryName VARCHAR(16),vocabularyContent TEXT);");
			SqlHelper
					.createTable("dictcn_gdh.ddb",
							"gdh_dialog",
							"CREATE TABLE gdh_dialog(parentId VARCHAR(8),dialogId VARCHAR(8),parentName VARCHAR(16),fileName VARCHAR(16));");
		}
	}
}
