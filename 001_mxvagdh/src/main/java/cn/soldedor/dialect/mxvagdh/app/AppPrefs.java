/*
 * Settings kept in the SharedPreferences "dictcn_gdh": the client id, the time of the last update
 * check (-1 when never set), the update download flags and whether the dialog guide was shown.
 */
package cn.soldedor.dialect.mxvagdh.app;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	private static AppPrefs instance;

	/** Looked up on each call, so it always belongs to the running application. */
	private SharedPreferences prefs() {
		return DictApplication.getInstance().getSharedPreferences("dictcn_gdh", Context.MODE_PRIVATE);
	}

	public static synchronized AppPrefs getInstance() {
		if (instance == null) {
			instance = new AppPrefs();
		}
		return instance;
	}

	public boolean isDownloadCancelled() { return prefs().getBoolean("downloadCancelled", false); }
	public void setDownloadCancelled(boolean v) { prefs().edit().putBoolean("downloadCancelled", v).commit(); }
	/** True while an update package is being downloaded; no update check runs meanwhile. */
	public boolean isDownloading() { return prefs().getBoolean("downloading", false); }
	public void setDownloading(boolean v) { prefs().edit().putBoolean("downloading", v).commit(); }
	/** The stored client id, or null before the server gave one. */
	public String getSavedCid() { return prefs().getString("cid", null); }
	public void setCid(String cid) { prefs().edit().putString("cid", cid).commit(); }
	public long getLastUpdateCheck() { return prefs().getLong("lastUpdateCheck", -1L); }
	public void setLastUpdateCheck(long time) { prefs().edit().putLong("lastUpdateCheck", time).commit(); }
	public boolean shouldShowDialogGuide() { return prefs().getBoolean("dialogGuide", true); }
	public void markDialogGuideShown() { prefs().edit().putBoolean("dialogGuide", false).commit(); }
}
