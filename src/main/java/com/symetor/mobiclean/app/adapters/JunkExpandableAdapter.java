/*
 * Shows junk categories as an expandable list: each group is a JunkFileVO and its children are the
 * InstalledApplication entries it holds. Groups titled "cache" or "obsolete apks" are drawn as
 * separator headers with a count of same-type groups, and other groups as checkable rows with an
 * icon and a total size. Checkbox taps write selection straight into the shared value objects. A
 * group tick copies its state to every child app and redraws the list, while a child tick updates
 * just that app. Positions reach the two click listeners through view tags set during binding.
 */
package com.symetor.mobiclean.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.app.vo.JunkFileVO;
import com.symetor.mobiclean.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Leaves junkList as the empty list from its field initializer, so groups must be supplied
	 * through addJunkFile.
	 */
	public JunkExpandableAdapter(Activity context) {
		this.activity = context;
		inflater = activity.getLayoutInflater();
		this.self = this;
	}

	/**
	 * Keeps the caller's list by reference, so addJunkFile and replaceActualData also change that
	 * list. A null activity is accepted here and leaves inflater unset.
	 */
	public JunkExpandableAdapter(Activity activity,
			List<JunkFileVO> listOfJunkCategory) {
		this.activity = activity;
		this.junkList = listOfJunkCategory;
		if (activity != null) {
			inflater = activity.getLayoutInflater();
		}
		this.self = this;
	}

	public void addJunkFile(JunkFileVO junk) {
		junkList.add(junk);
	}
	
	/**
	 * Empties the current list in place and then copies actualList into it, so the list object
	 * held by the adapter, and by whoever passed it in, stays the same. Callers must call
	 * notifyDataSetChanged afterward, because this method does not.
	 */
	public void replaceActualData(List<JunkFileVO> actualList){
		junkList.clear();
		junkList.addAll(actualList);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return junkList.get(groupPosition).getApps()
				.get(childPosition);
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
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		InstalledApplication junkApp = junkList.get(groupPosition)
				.getApps().get(childPosition);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.junk_app_list_item, null);
		}
		ImageView appIcon = (ImageView) convertView
				.findViewById(R.id.appJunkIcon);
		TextView appName = (TextView) convertView.findViewById(R.id.appJunkName);
		TextView appRamUsing = (TextView) convertView
				.findViewById(R.id.appJunkRamUsing);
		CheckBox appSelectCheckbox = (CheckBox) convertView
				.findViewById(R.id.appJunkSelectCheckbox);
		// System-cache entries hide their checkbox, but its checked state and tags are still set
		// below. INVISIBLE keeps the checkbox's space, so the row layout does not shift.
		if (junkApp.isSystemCache()) {
			appSelectCheckbox.setVisibility(View.INVISIBLE);
		} else {
			appSelectCheckbox.setVisibility(View.VISIBLE);
		}
		appIcon.setImageDrawable(junkApp.getAppIcon());
		appName.setText(junkApp.getAppName());
		appRamUsing.setText(Util.formatMemory(junkApp.getMemUsage()));
		appSelectCheckbox.setChecked(junkApp.isSelected());
		// Both positions are tagged under separate ids so that oncheckChanged can find the child
		// in junkList.
		appSelectCheckbox.setTag(R.id.group_position, groupPosition);
		appSelectCheckbox.setTag(R.id.child_position, childPosition);
		appSelectCheckbox.setOnClickListener(this.oncheckChanged);

		return convertView;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	public int getChildrenCount(int groupPosition) {
		return junkList.get(groupPosition).getApps().size();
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
		// A new view is inflated on every call and convertView is ignored. The two branches use
		// different layouts, so a recycled view could be of the wrong kind.
		JunkFileVO junkGroup = junkList.get(groupPosition);
		View junkListItemView;
		// Title matching ignores case, so "Cache" and "CACHE" also become separators.
		if (!junkGroup.getTitle().equalsIgnoreCase("cache")
				&& !junkGroup.getTitle().equalsIgnoreCase("obsolete apks")) {
			junkListItemView = inflater.inflate(R.layout.junk_list_item, null);
			ImageView iconJunk = (ImageView) junkListItemView
					.findViewById(R.id.iconJunk);
			TextView junkMem = (TextView) junkListItemView.findViewById(R.id.junkMem);
			TextView titleJunk = (TextView) junkListItemView
					.findViewById(R.id.titleJunk);
			CheckBox junkCheckbox = (CheckBox) junkListItemView
					.findViewById(R.id.junkCheckbox);
			iconJunk.setImageDrawable(junkGroup.getIcon());
			// The icon is forced to a 50dp square, converted to pixels for the device density.
			iconJunk.setLayoutParams(new LinearLayout.LayoutParams(
					Util.convertDpToPixel(50), Util.convertDpToPixel(50)));
			titleJunk.setText(junkGroup.getTitle());
			junkMem.setText(Util.formatMemory(junkGroup.getTotalMem()));
			junkCheckbox.setChecked(junkGroup.isChecked());
			junkCheckbox.setTag(R.id.group_position, groupPosition);
			junkCheckbox.setOnClickListener(this.onCheckBoxClick);
		} else {
			junkListItemView = inflater.inflate(
					R.layout.list_separator_view, null);
			// The width matches the parent, and the height is fixed at 35dp.
			junkListItemView.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.convertDpToPixel(35)));
			TextView labelHeaderView = (TextView) junkListItemView
					.findViewById(R.id.labelSepView);
			TextView sizeHeaderView = (TextView) junkListItemView
					.findViewById(R.id.sizeSepView);
			TextView countHeaderView = (TextView) junkListItemView
					.findViewById(R.id.countSepView);
			labelHeaderView.setText(junkGroup.getTitle());

			// Shows the number of groups that share this separator's type, minus the separator
			// itself. For example, a "cache" separator and two cache-type groups give 3 - 1 = 2.
			countHeaderView.setText((getCount(junkGroup.getType())) + "");
		}
		return junkListItemView;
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

	private android.view.View.OnClickListener oncheckChanged =  new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View view) {	
			// The tags come from getChildView. The model is updated without a redraw because the
			// checkbox already shows its new state.
			int groupPosition = Integer.parseInt(view.getTag(R.id.group_position).toString());			
			int childPosition = Integer.parseInt(view.getTag(R.id.child_position).toString());
			boolean isSelected = ((CheckBox) view).isChecked();
			junkList.get(groupPosition).getApps().get(childPosition).setSelected(isSelected);
			
		}
	};
	
	// The Context object
	private Activity activity;
	// list of junk groups
	private List<JunkFileVO> junkList = new ArrayList<JunkFileVO>();
	// The Inflater Object
	public LayoutInflater inflater;
	/**
	 * Holds this adapter so the anonymous listener can call notifyDataSetChanged; inside that
	 * listener, this would mean the listener itself.
	 */
	private JunkExpandableAdapter self;
	
	private android.view.View.OnClickListener onCheckBoxClick = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int groupPosition = Integer.parseInt(view.getTag(R.id.group_position).toString()); 
			boolean isSelected = ((CheckBox) view).isChecked();
			JunkFileVO junkVO = junkList.get(groupPosition);
			// The group's state is copied to every child app, and the list is then redrawn so that
			// the visible child checkboxes match.
			junkVO.setChecked(isSelected);
			
			Iterator<InstalledApplication> systemAppListIterator = junkVO.getApps().iterator();
			
			InstalledApplication app;	
			while(systemAppListIterator.hasNext()){
				app = systemAppListIterator.next();						
				app.setSelected(isSelected);
			}
			self.notifyDataSetChanged();
		}
	};
	
	/**
	 * Counts every group whose type matches, ignoring case, then subtracts one. If no group
	 * matches, it returns -1.
	 */
	private int getCount(String type) {
		Iterator<JunkFileVO> junkIterator = junkList.iterator();

		JunkFileVO tempJunk;
		int count = 0;
		while (junkIterator.hasNext()) {
			tempJunk = junkIterator.next();
			if (tempJunk.getType().equalsIgnoreCase(type))
				count++;
		}
		return count - 1; // removal of group separator
	}
}
