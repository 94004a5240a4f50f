/* Tells whether the device has a connected network. */
package cn.soldedor.dialect.mxvagdh.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.soldedor.dialect.mxvagdh.app.DictApplication;

public class NetworkChecker {

	/**
	 * Asks the application's ConnectivityManager for the active network and returns true only when
	 * there is one and it is connected; a missing service or no active network gives false instead
	 * of throwing.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) DictApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
