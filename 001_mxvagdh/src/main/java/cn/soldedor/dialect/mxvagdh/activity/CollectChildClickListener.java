/*
 * Opens a collected child row by the type code stored on its MyTextView. Codes 0 and 2 pass the
 * item id to showDailyContent and showSentence. Code 1 passes the parent and child ids to
 * showVocabularyList, code 3 the parent id and title to showDialogPages. Other codes and other
 * row ids do nothing. It always returns false.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.View;
import android.widget.ExpandableListView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.app.MyTextView;

final class CollectChildClickListener implements ExpandableListView.OnChildClickListener {

	final CollectActivity collectActivity;

	CollectChildClickListener(CollectActivity activity) {
		collectActivity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		if (view.getId() == R.id.expandinfoitem) {
			MyTextView text = (MyTextView) view.findViewById(R.id.collect_item_text);
			switch (text.getType()) {
				case 0:
					CollectActivity.showDailyContent(collectActivity, text.getItemId());
					break;
				case 1:
					CollectActivity.showVocabularyList(collectActivity, text.getParentId(), text.getChildId());
					break;
				case 2:
					CollectActivity.showSentence(collectActivity, text.getItemId());
					break;
				case 3:
					CollectActivity.showDialogPages(collectActivity, text.getParentId(), text.getTitle(), text.getParentId());
					break;
			}
		}

		return false;
	}
}
