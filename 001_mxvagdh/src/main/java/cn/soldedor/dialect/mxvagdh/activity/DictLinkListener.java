/*
 * Opens the dictionary site link of the about dialog: the link is the text of the clicked view, shown
 * with ACTION_VIEW.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

class DictLinkListener implements View.OnClickListener {

	final MainActivity activity;

	DictLinkListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String link = ((TextView) view).getText().toString().trim();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
