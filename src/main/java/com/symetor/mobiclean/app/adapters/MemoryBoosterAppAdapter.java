/*
 * Lists running apps, each with an icon, a name, its memory in MB and a selection checkbox. The
 * adapter owns its list. Callers fill it with addRunningApp, order it with sortApps and empty it
 * with clearApps, then call notifyDataSetChanged themselves, since none of these methods do.
 * Ticking a box sets the app's selected flag and passes its memory usage and the new state to the
 * listener.
 */
package com.symetor.mobiclean.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.AppListActionListener;
import com.symetor.mobiclean.app.vo.Application;
import com.symetor.mobiclean.utils.RunnigAppComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemoryBoosterAppAdapter extends BaseAdapter {
	private List<Application> runningApps = new ArrayList<Application>();
	private AppListActionListener appListListener;
	
	public MemoryBoosterAppAdapter(final Context context, AppListActionListener listener){
		mContext = context;
		appListListener = listener;	
	}

	public void addRunningApp(Application app){
		runningApps.add(app);
	}
	
	public void sortApps(){
		// The order comes from RunnigAppComparator. Sorting moves items, so the list must be
		// redrawn before any checkbox tags set earlier are read again.
		Collections.sort(runningApps,new RunnigAppComparator());
	}
	
	public void clearApps(){	
		runningApps.clear();
	}
	
	public int getCount() {
		return runningApps.size();
	}
	public Object getItem(int position) {
		return runningApps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,ViewGroup parent) {
		Application runningApp = runningApps.get(position);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.app_list_item, null);		
		}
		ImageView appIcon = (ImageView)convertView.findViewById(R.id.appIcon);
		TextView appName = (TextView)convertView.findViewById(R.id.appName);
		TextView appRamUsing = (TextView)convertView.findViewById(R.id.appRamUsing);
		CheckBox appSelectCheckbox = (CheckBox)convertView.findViewById(R.id.appSelectCheckbox);
		appIcon.setImageDrawable(runningApp.getAppIcon());
		appName.setText(runningApp.getAppName());
		appRamUsing.setText(String.valueOf(runningApp.getMemUsage())+" MB");
		appSelectCheckbox.setChecked(runningApp.isSelected());
		// The position is tagged again at each bind so that a recycled checkbox points at its
		// current row.
		appSelectCheckbox.setTag(position);
		appSelectCheckbox.setOnClickListener(oncheckChanged);
		return convertView;
	}
	private Context mContext;
	
	
	private android.view.View.OnClickListener  oncheckChanged = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			
			boolean isSelected = ((CheckBox) v).isChecked();
			runningApps.get(position).setSelected(isSelected);
			if (appListListener != null){
				// The listener receives the app's memory usage and the new state, not the
				// position.
				appListListener.onAppClick(runningApps.get(position).getMemUsage(),isSelected);
			}
		}
	};
}
