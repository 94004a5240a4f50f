/*
 * Builds the URLs of the app's services: usage stats, feedback, sounds and crash-log upload. Each
 * carries the client id and version, its parameters URL-encoded, and ends with sign, the MD5 hex
 * of the query before it, so the server can tell a whole request from a cut or altered one.
 */
package cn.soldedor.dialect.mxvagdh.util;

import cn.soldedor.dialect.mxvagdh.app.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlSigner {

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** address?name=value&...&cid=..&version=..&sign=md5(query) */
	private static String signed(String address, String... pairs) {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			query.append(pairs[i]).append('=').append(encode(pairs[i + 1])).append('&');
		}
		query.append("cid=").append(encode(AppPrefs.getInstance().getSavedCid()));
		query.append("&version=").append(AppVersion.getVersionCode());
		return address + "?" + query + "&sign=" + md5(query.toString());
	}

	/** Records one use of the app; action names what was done, e.g. D/PHONE/AND/GDH/START. */
	public static String buildStatUrl(String action) {
		return signed("http://client.stats.example/stat.php", "action", action);
	}

	public static String buildFeedbackUrl(String feedback, String contact) {
		return signed("http://client.feedback.example/feedback.php", "content", feedback, "contact", contact);
	}

	/** The mp3 of the sound with this name. */
	public static String getSoundUrl(String name) {
		return signed("http://client.sound.example/sound.php", "name", name);
	}

	/** Uploads a crash log. */
	public static String buildLogUrl(String log) {
		return signed("http://client.logs.example/log.php", "log", log);
	}
}
