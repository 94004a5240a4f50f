/* Reads one value from a server's JSON answer, e.g. {"status":"OK"}. */
package cn.soldedor.dialect.mxvagdh.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

	/** The value under key, or "" when the answer has none or is not JSON. */
	public static String getValue(String text, String key) {
		try {
			return new JSONObject(text).optString(key, "");
		} catch (JSONException e) {
			return "";
		}
	}
}
