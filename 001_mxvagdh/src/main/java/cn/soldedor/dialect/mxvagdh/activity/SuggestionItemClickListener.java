/*
 * Shows the suggestion tapped by the user: it becomes currentItem, its word goes into the input,
 * and the single view is filled through showSelectedItem.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;

import java.util.List;

final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

	final VocabularyActivity activity;

	SuggestionItemClickListener(VocabularyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		List<VocabularyItem> result = activity.suggestionAdapter.getItems();
		activity.currentItem = (VocabularyItem) result.get(position);

		// Suggestions are off while the input text is replaced
		activity.suggestionAdapter.setSuggestEnabled(false);

		// setText fires onTextChanged. With suggestions turned off, that call does not rebuild the
		// suggestion list and show it over the item.
		activity.searchInput.setText(activity.currentItem.getWord());
		activity.searchInput.selectAll();
		VocabularyActivity.showSelectedItem(activity, activity.currentItem);

		// Suggestions are turned back on so that later typing filters again.
		activity.suggestionAdapter.setSuggestEnabled(true);
	}
}
