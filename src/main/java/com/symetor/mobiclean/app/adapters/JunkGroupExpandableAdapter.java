/*
 * Wraps junk data one level higher: each JunkGroup is a top-level row showing a name, a size in MB
 * and a checkbox, and each of its children is a whole list of JunkFileVO categories. A child row
 * is itself an ExpandableListView, driven by a new JunkExpandableAdapter over that list, so
 * expanding a group shows a nested category tree. Selections made in the nested lists are written
 * into the same JunkFileVO and InstalledApplication objects held here, because the lists are
 * passed by reference.
 */
package com.symetor.mobiclean.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.vo.JunkFileVO;
import com.symetor.mobiclean.app.vo.JunkGroup;

import java.util.List;

public class JunkGroupExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * The list is kept by reference, and the inflater is taken from the activity straight away, so
	 * activity must not be null.
	 */
	public JunkGroupExpandableAdapter(Activity context,
			List<JunkGroup> listOfJunkCategory) {
		this.activity = context;
		this.junkList = listOfJunkCategory;
		inflater = activity.getLayoutInflater();
		this.self = this;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return junkList.get(groupPosition)
				.getJunkList().get(childPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// childPosition selects one whole category list from the group.
		List<JunkFileVO> junkAppList = junkList
				.get(groupPosition).getJunkList().get(childPosition);
		// A new nested list view and adapter are built on every call and convertView is ignored,
		// so the nested expand state is lost whenever the row is bound again.
		ExpandableListView junkFileList = (ExpandableListView) inflater.inflate(
				R.layout.junk_group_child, null);
		JunkExpandableAdapter adapter = new JunkExpandableAdapter(activity, junkAppList);
		junkFileList.setAdapter(adapter);
		
		adapter.notifyDataSetChanged();

		return junkFileList;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	public int getChildrenCount(int groupPosition) {
		// The child count is the number of category lists in the group; each list is shown as one
		// nested row.
		return junkList.get(groupPosition).getJunkList().size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	public Object getGroup(int groupPosition) {
		return junkList.get(groupPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	public int getGroupCount() {
		return junkList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#onGroupCollapsed(int)
	 */
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#onGroupExpanded(int)
	 */
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		JunkGroup junkGroup = junkList.get(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.junk_group_item, null);
		}
		ImageView iconJunkGroup = (ImageView) convertView
				.findViewById(R.id.iconJunkGroup);
		TextView junkMemGroup = (TextView) convertView
				.findViewById(R.id.junkMemGroup);
		TextView titleJunkGroup = (TextView) convertView
				.findViewById(R.id.titleJunkGroup);
		CheckBox junkCheckboxGroup = (CheckBox) convertView
				.findViewById(R.id.junkCheckboxGroup);

		titleJunkGroup.setText(junkGroup.getGroupName());
		// getTotalMem is shown as it is with " MB" appended, unlike the formatted sizes in
		// JunkExpandableAdapter.
		junkMemGroup.setText(junkGroup.getTotalMem() + " MB");
		// The checkbox mirrors isSelected; this adapter attaches no click handler to it.
		junkCheckboxGroup.setChecked(junkGroup.isSelected());
		return convertView;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 */
	public boolean hasStableIds() {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// The Context object
	private Activity activity;
	// list of junk groups
	private List<JunkGroup> junkList;
	// The Inflater Object
	public LayoutInflater inflater;
	private JunkGroupExpandableAdapter self;
	
}
