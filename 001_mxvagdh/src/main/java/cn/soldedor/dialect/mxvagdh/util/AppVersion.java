/* The installed package's version name and code, read from the PackageManager. */
package cn.soldedor.dialect.mxvagdh.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.soldedor.dialect.mxvagdh.app.DictApplication;

public class AppVersion {
	/**
	 * Asks the PackageManager afresh on each call; if the app's own package cannot be found, an
	 * empty PackageInfo is returned instead, so the name comes back as "" and the code as 0.
	 */
	private static PackageInfo info() {
		DictApplication app = DictApplication.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	public static String getVersionName() {
		String name = info().versionName;
		return name == null ? "" : name;
	}

	public static int getVersionCode() {
		return info().versionCode;
	}
}
