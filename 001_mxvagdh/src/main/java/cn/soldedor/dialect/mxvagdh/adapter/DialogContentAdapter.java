/*
 * Rows of one saved dialog page on the collect tab: the same sentence rows as SentenceListAdapter.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;

public class DialogContentAdapter extends SentenceListAdapter {

	public DialogContentAdapter(Context context) {
		super(context);
	}
}
