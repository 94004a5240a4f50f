/* Reads the client id the server hands out: {"cid":"..."}. */
package cn.soldedor.dialect.mxvagdh.parser;

import cn.soldedor.dialect.mxvagdh.util.ResponseParser;

public class CidParser {

	private String cid;

	/** True when the answer holds a cid. */
	public boolean parse(String text) {
		String value = ResponseParser.getValue(text, "cid");
		cid = value.length() > 0 ? value : null;
		return cid != null;
	}

	public String getCid() {
		return cid;
	}
}
