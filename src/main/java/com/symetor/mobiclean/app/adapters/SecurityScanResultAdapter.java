/*
 * Shows scan results in a list: each Infection with a non-empty title becomes a row with an icon,
 * a name and an action button, and each untitled Infection becomes a section header with its type
 * and the number of titled entries of that type. getView picks the layout per entry, and
 * getRecordCount gives the header count. A click on a row's button reads the row position back
 * from the button's tag. It then passes that position, the entry's package name wrapped in an
 * InstalledApplication, and the entry's type to the UninstallActionListener.
 */
package com.symetor.mobiclean.app.adapters;

import android.content.Context;
import android.free.antivirus.Infection;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.UninstallActionListener;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.utils.Util;
import com.symetor.mobiclean.widgets.CustomButton;

import java.util.ArrayList;
import java.util.List;

public class SecurityScanResultAdapter extends BaseAdapter {
	private Context mContext;
	private List<Infection> threats = new ArrayList<>();
	private UninstallActionListener appListListener;
	private String entryType = "";
	private View.OnClickListener onUninstallClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// getView stores the position as an Integer tag, so toString and parseInt give the
			// same index back.
			int position = Integer.parseInt(v.getTag().toString());
			if (appListListener != null) {
				InstalledApplication app = new InstalledApplication();
				app.setPackageName(threats.get(position).getPackageName());
				// The InstalledApplication carries only the package name; the type tells the
				// listener which kind of entry was clicked.
				appListListener.onUnInstallClicked(position, app, threats.get(position).getType());
			}
		}
	};

	public SecurityScanResultAdapter(Context context,
			UninstallActionListener listener) {
		this.mContext = context;
		this.appListListener = listener;
	}

	/**
	 * Keeps the caller's list itself, so getCount and getView read whatever it holds at the time
	 * they are called.
	 */
	public void setListItems(List<Infection> threatList) {
		threats = threatList;
	}

	@Override
	public int getCount() {
		return threats.size();
	}

	@Override
	public Object getItem(int position) {
		return threats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Infection infection = threats.get(position);
		if (infection.getTitle() != null
				&& !infection.getTitle().equalsIgnoreCase("")) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new view is inflated on every call and convertView is ignored, so a header view is
			// never reused for a row or the other way round.
			convertView = inflater.inflate(R.layout.scan_result_list_item, null);
			ImageView appIcon = (ImageView) convertView.findViewById(R.id.appIconScanResult);
			TextView appName = (TextView) convertView.findViewById(R.id.appNameScanResult);
			CustomButton uninstallBtn = (CustomButton) convertView.findViewById(R.id.uninstallBtn);
			uninstallBtn.setTag(position);
			uninstallBtn.setOnClickListener(onUninstallClicked);
			appName.setText(infection.getTitle());
			Drawable appIconDrawable = null;
			// The checks run in order: type "internet" gives the browser shield and "Clean",
			// "System Protection" gives the blue shield and "Enable", infection type "FILE" gives
			// the warning icon and "Clean". Anything else takes the installed app's icon and keeps
			// the button's layout text.
			if(infection.getType().equalsIgnoreCase("internet")){
				appIconDrawable = mContext.getResources().getDrawable(R.drawable.browser_shield);
				uninstallBtn.setText("Clean");
				
			}else if(infection.getType().equalsIgnoreCase("System Protection")){
				appIconDrawable = mContext.getResources().getDrawable(R.drawable.shield_blue);
				uninstallBtn.setText("Enable");
				
			}else if(infection.getInfectionType().equalsIgnoreCase("FILE")){
				appIconDrawable = mContext.getResources().getDrawable(R.drawable.warnning);
				uninstallBtn.setText("Clean");
				
			}else{
				appIconDrawable = Util.getIconByPackageName(infection.getPackageName(), mContext);
				
			}
			// When no drawable was found, the layout's default image stays.
			if (appIconDrawable != null) {
				appIcon.setImageDrawable(appIconDrawable);
			}
		} else {
			// Entries without a title act as section headers
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_separator_view, null);
			// Headers get a fixed height of 35 dp, converted to pixels.
			convertView.setLayoutParams((new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					Util.convertDpToPixel(35))));
			TextView labelHeaderView = (TextView) convertView.findViewById(R.id.labelSepView);
			TextView countHeaderView = (TextView) convertView.findViewById(R.id.countSepView);
			labelHeaderView.setText(infection.getType());
			// Each header scans the whole list for its count.
			countHeaderView.setText("" + getRecordCount(infection.getType()));
		}
		return convertView;
	}

	/**
	 * Counts the rows of this type, case-insensitively: entries that getView does not draw as a
	 * header. For example, a header with an empty or null title and three rows gives 3.
	 */
	private int getRecordCount(String type) {
		int count = 0;
		for (Infection entry : threats) {
			if (entry.getType().equalsIgnoreCase(type)) {
				if (entry.getTitle() != null && !entry.getTitle().equalsIgnoreCase(""))
					count++;
			}
		}
		return count;
	}
}
