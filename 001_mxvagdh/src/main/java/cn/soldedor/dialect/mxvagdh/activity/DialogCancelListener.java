/*
 * Cancel button of the quit dialog. Its onClick is empty, so clicking the button only closes the
 * dialog.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	final VocabularyActivity activity;

	DialogCancelListener(VocabularyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
