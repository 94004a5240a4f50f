/* Reads the update check's answer, {"version":"1.1"}: the version name of the package served. */
package cn.soldedor.dialect.mxvagdh.util;

public class UpdateParser {

	private String version;

	public void parse(String text) {
		String value = ResponseParser.getValue(text, "version");
		version = value.length() > 0 ? value : null;
	}

	/** The served version name, or null when the answer named none. */
	public String getVersion() {
		return version;
	}
}
