/*
 * Opens the tapped row of the collect list through CollectActivity.showSentence, using the id of the
 * adapter's item. Rows with a null item or a null id are ignored.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.dialect.mxvagdh.adapter.CollectAdapter;
import cn.soldedor.dialect.mxvagdh.model.CollectItem;

final class CollectItemClickListener implements AdapterView.OnItemClickListener {

	final CollectActivity collectActivity;
	private final CollectAdapter adapter;

	CollectItemClickListener(CollectActivity activity, CollectAdapter adapter) {
		collectActivity = activity;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		CollectItem item = (CollectItem) adapter.getItem(position);
		if (item != null && item.getId() != null) {
			CollectActivity.showSentence(collectActivity, item.getId());
		}
	}
}
