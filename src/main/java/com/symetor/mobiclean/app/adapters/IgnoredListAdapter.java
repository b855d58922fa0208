/*
 * Backs a list of apps the user has chosen to ignore: each row shows the app's icon, looked up
 * through the PackageManager, its title and a remove button. Tapping remove only reports the row
 * position to the IgnoreListActionListener. The adapter never changes its own list, so whoever
 * owns the list must update it and refresh the adapter.
 */
package com.symetor.mobiclean.app.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.free.antivirus.App;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.IgnoreListActionListener;
import com.symetor.mobiclean.widgets.CustomButton;

import java.util.ArrayList;
import java.util.List;

public class IgnoredListAdapter extends BaseAdapter {
	private List<App> ignoredApps = new ArrayList<App>();
	PackageManager pm;
	
	private IgnoreListActionListener appListListener;

	public IgnoredListAdapter(Context context,List<App> appList,IgnoreListActionListener listener){
		mContext = context;
		appListListener = listener;
		// The caller's list is kept by reference, replacing the empty default list, so changes the
		// caller makes to it show up after notifyDataSetChanged.
		this.ignoredApps = appList;	
		pm = context.getPackageManager();
	}
	 
	public int getCount() {
		return ignoredApps.size();
	}
	public Object getItem(int position) {
		return ignoredApps.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row and not the app once the list
		// changes.
		return position;
	}

	public View getView(final int position, View convertView,ViewGroup parent) {
		App ignoredApp = ignoredApps.get(position);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.ignore_task_app_list_item, null);		
		}
		
		ImageView appIcon = (ImageView)convertView.findViewById(R.id.IgnoreTaskIcon);
		TextView appName = (TextView)convertView.findViewById(R.id.IgnoreTaskName);
		CustomButton removeIgnoreTaskBtn = (CustomButton) convertView.findViewById(R.id.removeIgnoreTaskBtn);
		
		// A package that is no longer installed throws NameNotFoundException; it is logged, the
		// icon is cleared and the title is still set.
		try {
			ApplicationInfo ai = pm.getApplicationInfo(ignoredApp.getPackageName(), PackageManager.GET_META_DATA);
			appIcon.setImageDrawable(pm.getApplicationIcon(ai));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appIcon.setImageDrawable(null);
		}
		appName.setText(ignoredApp.getTitle());
		// The position is stored on the button at each bind because recycled rows keep their old
		// button; the single shared listener reads it back.
		removeIgnoreTaskBtn.setTag(position);
		removeIgnoreTaskBtn.setOnClickListener(onRemoveClicked);
		return convertView;
	}
	
	private View.OnClickListener onRemoveClicked = new View.OnClickListener(){
		public void onClick(View v) {
			// Reads back the position stored in getView; with no listener set, the tap does
			// nothing.
			int position = Integer.parseInt(v.getTag().toString());		
			if (appListListener != null){
				appListListener.onAppClick(position);
			}			
		}		
	};
	
	private Context mContext;
}
