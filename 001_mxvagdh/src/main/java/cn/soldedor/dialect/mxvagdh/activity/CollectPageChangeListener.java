/*
 * Updates CollectActivity for a zero-based page index. It sets the page label, stores currentPage,
 * and sets the star from whether that page's dialog item is in gdh_dialog.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.model.DialogItem;
import cn.soldedor.dialect.mxvagdh.util.SqlHelper;

final class CollectPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final CollectActivity collectActivity;

	CollectPageChangeListener(CollectActivity activity) {
		collectActivity = activity;
	}

	@Override
	public final void onPageSelected(int page) {
		// The label counts from one, so page 0 of 5 shows "1 / 5".
		collectActivity.paginationText.setText((page + 1) + " / " + collectActivity.pageCount);
		collectActivity.pageIndex = page;

		DialogItem dialogItem = (DialogItem) collectActivity.dialogList.get(collectActivity.pageIndex);
		// A dialog row is keyed by both parentId and dialogId. The result sets the star image and
		// the collected flag, which later taps check.
		boolean result = SqlHelper.exists("dictcn_gdh.ddb", "SELECT * FROM gdh_dialog WHERE parentId = ? and dialogId = ?", new String[]{
			dialogItem.getParentId(), dialogItem.getDialogId()
		});
		if (result) {
			collectActivity.paginationImage.setImageResource(R.drawable.star02);
		} else {
			collectActivity.paginationImage.setImageResource(R.drawable.star01);
		}
		collectActivity.paginationImage.setCollected(result);
	}

	@Override
	public final void onPageScrolled(int page, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
