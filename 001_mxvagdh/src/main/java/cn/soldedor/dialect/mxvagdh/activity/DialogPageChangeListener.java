/*
 * Keeps the page label and collection star in step with the pager. For each page index it updates
 * the "n / total" label and currentPage, then checks gdh_dialog for a row with that page's
 * parentId and dialogId.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.model.DialogItem;
import cn.soldedor.dialect.mxvagdh.util.SqlHelper;

final class DialogPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final DialogActivity activity;

	DialogPageChangeListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		// The index is zero-based, so position 2 of 10 pages shows "3 / 10".
		activity.pageIndexText
				.setText((position + 1) + " / " + activity.pageCount);
		activity.currentPage = position;
		DialogItem item = (DialogItem) activity.pages.get(activity.currentPage);
		boolean isCollected = SqlHelper
				.exists(
						"dictcn_gdh.ddb",
						"SELECT * FROM gdh_dialog WHERE parentId = ? and dialogId = ?",
						new String[] { item.getParentId(),
								item.getDialogId() });
		if (isCollected) {
			activity.starView.setImageResource(R.drawable.star02);
		} else {
			activity.starView.setImageResource(R.drawable.star01);
		}
		// The star image and the highlighted flag come from the same lookup, so they always agree.
		activity.starView.setHighlighted(isCollected);
	}

	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public final void onPageScrollStateChanged(int state) {
	}
}
