/*
 * Turns releasing Enter or the D-pad center in the search input into a click on the search button,
 * which runs the exact-word search.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {

	final VocabularyActivity activity;

	SearchKeyListener(VocabularyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				activity.searchButton.performClick();
			}
		}
		// Returning false lets the EditText go on handling the key as well.
		return false;
	}
}
