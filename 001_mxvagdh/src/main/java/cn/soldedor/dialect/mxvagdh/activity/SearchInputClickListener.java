/*
 * Selects all existing text when the search input is tapped, so typing replaces the old word;
 * empty input is left alone.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.text.Editable;
import android.view.View;

final class SearchInputClickListener implements View.OnClickListener {

	final VocabularyActivity activity;

	SearchInputClickListener(VocabularyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Editable editable = activity.searchInput.getEditableText();
		if (editable.length() > 0) {
			activity.searchInput.selectAll();
		}
	}
}
