/*
 * Shows running apps as one list where entries whose last-modified value is "-1" are section
 * headers and all others are app rows with icon, name, memory use and a selection checkbox. A
 * header at position 0 is a blank spacer; later headers show the entry's name as the label and its
 * getMemUsage value as the count. Callers build the list with the add, clear, replace and sort
 * methods, and a checkbox click records the selection on the entry and reports that app's memory
 * use and new state to the AppListActionListener.
 */
package com.symetor.mobiclean.app.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.AppListActionListener;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.utils.InstalledAppComparator;
import com.symetor.mobiclean.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapts data for the Running app list. 
 * Also implements app select details.
 * 
 */
public class ApplicationAppAdapter extends BaseAdapter {
	private Context mContext;
	private List<InstalledApplication> installedApps = new ArrayList<InstalledApplication>();
	private AppListActionListener appListListener;

	public ApplicationAppAdapter(Context context,
			AppListActionListener listener) {
		mContext = context;
		appListListener = listener;
	}
	public void addInstalledApp(InstalledApplication app) {
		installedApps.add(app);
	}
	public void clearInstalledApps() {
		 installedApps.clear();
	}
	/**
	 * Inserts at the given index and shifts later entries down; pos must lie between 0 and the
	 * current size, or IndexOutOfBoundsException is thrown.
	 */
	public void addInstalledApp(InstalledApplication app,int pos) {
		installedApps.add(pos, app);
	}
	public void replaceActualData(List<InstalledApplication> apps) {
		this.installedApps.clear();
		this.installedApps.addAll(apps);
	}

	/**
	 * Sorts in place with InstalledAppComparator; since row tags hold positions, the list has to
	 * be redrawn after sorting before a checkbox click, or a stale tag would point at a different
	 * app.
	 */
	public void sortApps() {
		Collections.sort(installedApps, new InstalledAppComparator());
	}

	@Override
	public int getCount() {
		return installedApps.size();
	}

	@Override
	public Object getItem(int position) {
		return installedApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InstalledApplication installedApp = installedApps.get(position);

		// Every row inflates a fresh layout regardless of convertView, so header and app layouts
		// are never mixed through recycling.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflatedView = null;
		// a last-modified value of "-1" marks a header entry
		if (installedApp.getLastModified().equals("-1")) {
			if(position == 0){
				inflatedView = inflater.inflate(R.layout.blank_header_layout, null);
			}else{
				inflatedView = inflater.inflate(R.layout.list_separator_view, null);
				android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, Util.convertDpToPixel(35));
				inflatedView.setLayoutParams(params);
				TextView labelHeaderView = (TextView) inflatedView
						.findViewById(R.id.labelSepView);
				TextView sizeHeaderView = (TextView) inflatedView
						.findViewById(R.id.sizeSepView);
				TextView countHeaderView = (TextView) inflatedView
						.findViewById(R.id.countSepView);
				labelHeaderView.setText(installedApp.getAppName());
				// For header entries the mem-usage field is shown as a plain count, not formatted
				// as memory.
				countHeaderView.setText("" + installedApp.getMemUsage());
			}
		} else {
			inflatedView = inflater.inflate(R.layout.app_list_item,
					null);

			ImageView appIcon = (ImageView) inflatedView
					.findViewById(R.id.appIcon);
			TextView appName = (TextView) inflatedView
					.findViewById(R.id.appName);
			TextView appRamUsing = (TextView) inflatedView
					.findViewById(R.id.appRamUsing);
			CheckBox appSelectCheckbox = (CheckBox) inflatedView
					.findViewById(R.id.appSelectCheckbox);
			// The icon is turned into a bitmap by Util.drawableToBitmap and wrapped in a new
			// BitmapDrawable for the ImageView.
			appIcon.setImageDrawable(new BitmapDrawable(Util.drawableToBitmap(installedApp
					.getAppIcon())));
			appName.setText(installedApp.getAppName());
			appRamUsing.setText(Util.formatMemory(installedApp.getMemUsage()));
			appSelectCheckbox.setChecked(installedApp.isSelected());
			appSelectCheckbox.setTag(position);
			appSelectCheckbox.setOnClickListener(oncheckChanged);
		}
		return inflatedView;
	}
    private View.OnClickListener oncheckChanged = new View.OnClickListener() {
        @Override
        public void onClick(View buttonView) {

            // The tag is the position from getView and indexes installedApps directly.
            int pos = Integer.parseInt(buttonView.getTag().toString());
            boolean checkedStatus = ((CheckBox) buttonView).isChecked();

            // Storing the choice on the entry lets getView restore the checkbox state when the row
            // is drawn again.
            installedApps.get(pos).setSelected(checkedStatus);
            if (appListListener != null) {
                appListListener.onAppClick(installedApps.get(pos).getMemUsage(),
                        checkedStatus);
            }
        }
    };
}
