/*
 * Swaps the indicator image of a group row with id expandinfo, using MyImageView.isExpanded to
 * pick it: collapse when expanded, expanded otherwise. It returns false so the ExpandableListView
 * still expands or collapses the group itself.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.View;
import android.widget.ExpandableListView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.app.MyImageView;

final class CollectGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final CollectActivity collectActivity;

    CollectGroupClickListener(CollectActivity activity) {
        collectActivity = activity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        if (view.getId() == R.id.expandinfo) {
            MyImageView image = (MyImageView) view.findViewById(R.id.collect_image);
            if (image.isExpanded()) {
                image.setImageResource(R.drawable.collapse);
            } else {
                image.setImageResource(R.drawable.expanded);
            }
        }

        return false;
    }
}
