/*
 * Closes the guide overlay by hiding the guide view with GONE, so it takes no layout space, and
 * records in preferences that the guide has been shown.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.View;

import cn.soldedor.dialect.mxvagdh.app.AppPrefs;

final class DialogCloseClickListener implements View.OnClickListener {
	final DialogActivity activity;

	DialogCloseClickListener(DialogActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.guideView.setVisibility(View.GONE);
		AppPrefs.getInstance().markDialogGuideShown();
	}
}
