/*
 * Opens a category. It loads the category's vocabulary and fetches the ids already stored in
 * gdh_vocabulary, then shows them as the only visible view, the multiple list.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.dialect.mxvagdh.model.VocabularyCategory;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;
import cn.soldedor.dialect.mxvagdh.util.DictData;
import cn.soldedor.dialect.mxvagdh.util.SqlHelper;

import java.util.HashMap;
import java.util.List;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final VocabularyActivity activity;

    CategoryItemClickListener(VocabularyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        VocabularyCategory category = (VocabularyCategory) activity.vocabularyAdapter.getItem(position);
        List<VocabularyItem> result = DictData.getVocabularies(category);

        // A null or empty category leaves the screen on the category list.
        if (result != null && result.size() > 0) {
            // The collected ids are handed over before the items so the adapter can mark stars for
            // rows that are already collected.
            HashMap collect = SqlHelper.queryIds("dictcn_gdh.ddb", "SELECT id FROM gdh_vocabulary");
            activity.multipleAdapter.setCollectedIds(collect);
            activity.multipleAdapter.setItems(result);
            activity.contentSingleView.setVisibility(View.GONE);
            activity.suggestionListView.setVisibility(View.GONE);
            activity.vocabularyListView.setVisibility(View.GONE);
            activity.contentMultipleView.setVisibility(View.VISIBLE);

        }
    }
}
