/*
 * Shows APK files found for cleaning as one list split into sections: entries whose version is
 * "-1" or "-2" act as section headers, and all others are file rows with icon, version, size and a
 * selection checkbox. A header at position 0 is drawn as a blank spacer; any later header shows
 * its label plus a total size and file count, computed by scanning the whole list with getSize and
 * getFileCount, where "-1" picks the installed group and "-2" the not-installed one. Ticking a
 * checkbox stores the choice on the ApkFileInfo and reports the file's size and new state to the
 * AppListActionListener.
 */
package com.symetor.mobiclean.app.adapters;

import android.content.Context;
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
import com.symetor.mobiclean.app.vo.ApkFileInfo;
import com.symetor.mobiclean.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapts APK file data for the clean list, with section headers.
 * Also implements app select details.
 * 
 */
public class AppToCleanAdapter extends BaseAdapter {
	private Context mContext;
	private List<ApkFileInfo> apkFiles = new ArrayList<ApkFileInfo>();
	private AppListActionListener appListListener;
    /**
     * Totals kept for callers through the getters and setters; header rows compute their sizes
     * from the list instead, so these values do not change what is drawn.
     */
    private double installedAppSize;
    private double notInstalledAppSize;

	public AppToCleanAdapter(Context context,
			AppListActionListener listener) {
		mContext = context;
		appListListener = listener;
	}
	public void addApk(ApkFileInfo app) {
		apkFiles.add(app);
	}
	/**
	 * Clears first, then copies the given entries, so the adapter keeps its own list object rather
	 * than the caller's.
	 */
	public void replaceActualData(List<ApkFileInfo> apkList) {
		this.apkFiles.clear();
		this.apkFiles.addAll(apkList);
	}
	@Override
	public int getCount() {
		return apkFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return apkFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApkFileInfo apkFile = apkFiles.get(position);
		// A new view is inflated for every row and convertView is ignored, so a header layout is
		// never reused for a file row or the other way round.
		View inflatedView = null;
		// versions "-1" and "-2" mark header entries
		if (apkFile.getVersion().equals("-1") || apkFile.getVersion().equals("-2")) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(position == 0){
				inflatedView = inflater.inflate(
						R.layout.blank_header_layout, null);
			}else{
				inflatedView = inflater.inflate(
						R.layout.list_separator_view, null);
				// The separator gets a fixed height of 35 dp, converted to pixels by
				// Util.convertDpToPixel.
				android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, Util.convertDpToPixel(35));
				inflatedView.setLayoutParams(params);
				TextView labelHeaderView = (TextView) inflatedView
						.findViewById(R.id.labelSepView);
				TextView sizeHeaderView = (TextView) inflatedView
						.findViewById(R.id.sizeSepView);
				TextView countHeaderView = (TextView) inflatedView
						.findViewById(R.id.countSepView);
				labelHeaderView.setText(apkFile.getAppName());
				sizeHeaderView
						.setText(getSize(apkFile.getVersion().equals("-1")));
				countHeaderView
						.setText(getFileCount(apkFile.getVersion().equals(
								"-1"))
								+ "");
			}

		} else {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflatedView = inflater.inflate(R.layout.app_list_item_to_clean,
					null);
			ImageView appIcon = (ImageView) inflatedView
					.findViewById(R.id.appIcon);
			TextView appName = (TextView) inflatedView
					.findViewById(R.id.appName);
			TextView version = (TextView) inflatedView
					.findViewById(R.id.version);
			TextView appRamUsing = (TextView) inflatedView
					.findViewById(R.id.appRamUsing);
			CheckBox appSelectCheckbox = (CheckBox) inflatedView
					.findViewById(R.id.appSelectCheckbox);

			appIcon.setImageDrawable(apkFile.getIcon());

			version.setText("Ver: " + apkFile.getVersion());
			appName.setText(apkFile.getAppName());
			// Sizes are held as strings and parsed here, so each file row needs a size that
			// Double.parseDouble accepts.
			appRamUsing.setText(Util.formatMemory(Double.parseDouble(apkFile
					.getSize())));
			appSelectCheckbox.setChecked(apkFile.isSelected());
			appSelectCheckbox.setTag(position);
			appSelectCheckbox.setOnClickListener(oncheckChanged);
		}
		return inflatedView;
	}
    public double getInstalledAppSize() {
        return installedAppSize;
    }
    public void setInstalledAppSize(double installedAppSize) {
        this.installedAppSize = installedAppSize;
    }
    public double getNotInstalledAppSize() {
        return notInstalledAppSize;
    }
    public void setNotInstalledAppSize(double notInstalledAppSize) {
        this.notInstalledAppSize = notInstalledAppSize;
    }
    
	/**
	 * Counts entries whose installed flag equals the argument, header entries included whenever
	 * their flag matches. For example, if five entries report not installed, the not-installed
	 * header shows 3.
	 */
	private int getFileCount(boolean forInstalledApps) {
		Iterator<ApkFileInfo> it = apkFiles.iterator();
		int fileCount = 0;
		while (it.hasNext()) {
			ApkFileInfo app = it.next();
			if (app.isInstalled() == forInstalledApps) {
				fileCount++;
			}
		}
		if(!forInstalledApps){
			fileCount = fileCount -2; // exclude the two header entries
		}
		return fileCount;
	}
	/**
	 * Sums the parsed size of every entry whose installed flag matches, headers included when they
	 * match, and formats the total with Util.formatMemory; sizes "1024" and "2048" give 3072
	 * before formatting.
	 */
	private String getSize(boolean forInstalledApps) {
		Iterator<ApkFileInfo> it = apkFiles.iterator();
		double fileSize = 0;
		while (it.hasNext()) {
			ApkFileInfo app = it.next();
			if (app.isInstalled() == forInstalledApps) {
				fileSize = fileSize + Double.parseDouble(app.getSize());
			}
		}
		return Util.formatMemory(fileSize);
	}
    private View.OnClickListener oncheckChanged = new View.OnClickListener() {
        @Override
        public void onClick(View buttonView) {
			// The tag is the position from getView and indexes apkFiles directly.
			int pos = Integer.parseInt(buttonView.getTag().toString());
			boolean checkedStatus = ((CheckBox) buttonView).isChecked();
			// The selection is written back to the entry, so it survives redraws: getView restores
			// the checkbox from isSelected.
			apkFiles.get(pos).setSelected(checkedStatus);
			if (appListListener != null) {
				appListListener.onAppClick(Double.parseDouble(apkFiles
						.get(pos).getSize()), checkedStatus);
			}
        }
    };    
}
