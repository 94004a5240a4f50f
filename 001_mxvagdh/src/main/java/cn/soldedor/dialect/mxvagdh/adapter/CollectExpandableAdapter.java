/*
 * The collect tab's favourites: one group per CategoryGroup (daily, vocabulary, sentence, dialog)
 * with its title and expand indicator, one child per saved CollectItem showing its title. The
 * child's MyTextView carries the group type, the item id (as item and parent id) and the title
 * (as child id and title) that CollectChildClickListener opens.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.app.MyImageView;
import cn.soldedor.dialect.mxvagdh.app.MyTextView;
import cn.soldedor.dialect.mxvagdh.bean.CategoryGroup;
import cn.soldedor.dialect.mxvagdh.model.CollectItem;

import java.util.ArrayList;
import java.util.List;

public class CollectExpandableAdapter extends BaseExpandableListAdapter {

	private final Context context;
	/**
	 * Starts empty, so both counts are zero before setGroups is first called.
	 */
	private List groups = new ArrayList();

	public CollectExpandableAdapter(Context context) {
		this.context = context;
	}

	/** A null list empties the favourites. */
	public void setGroups(List groups) {
		this.groups = groups != null ? groups : new ArrayList();
		// The list is held by reference, so changes made to it afterwards show only after another
		// notify.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's item list must be non-null, since CategoryGroup leaves it null until its
		// setItems is called.
		return ((CategoryGroup) groups.get(groupPosition)).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((CategoryGroup) groups.get(groupPosition)).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so the list view cannot follow a
		// group or a child by id across a data change.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.collect_group_item, null);
		MyImageView image = (MyImageView) view.findViewById(R.id.collect_image);
		// The icon and the checked flag both follow isExpanded, so a recycled header never keeps
		// the state of the group it showed before.
		image.setImageResource(isExpanded ? R.drawable.expanded : R.drawable.collapse);
		image.setChecked(isExpanded);
		((TextView) view.findViewById(R.id.collect_group_text)).setText(((CategoryGroup) groups.get(groupPosition)).getTitle());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.collect_child_item, null);
		CollectItem item = (CollectItem) getChild(groupPosition, childPosition);
		MyTextView text = (MyTextView) view.findViewById(R.id.collect_item_text);
		text.setText(item.getTitle());
		// The item id goes in twice (item and parent id) and the title twice (child id and title);
		// for a vocabulary group the id is the category id, for a dialog group the chapter id.
		text.setEntry(((CategoryGroup) groups.get(groupPosition)).getType(), item.getId(), item.getId(), item.getTitle(), item.getTitle());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable, or the expandable list view does not report child clicks.
		return true;
	}
}
