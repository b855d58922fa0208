/*
 * Shows browser privacy records as a sectioned list: an entry with a null title is a header, and
 * any other entry is a record row with title, subtitle, count and icon. Headers display the
 * entry's type and the number of titled entries of that type, counted by getRecordCount over the
 * whole list on each draw. Row icons come from the installed app named by the entry's package when
 * Util.getIconByPackageName finds one, otherwise from a drawable resource named by the entry's
 * icon string. The adapter only draws rows and registers no click handling.
 */
package com.symetor.mobiclean.app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.AppListActionListener;
import com.symetor.mobiclean.app.vo.PrivacyEntry;
import com.symetor.mobiclean.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapts data for the browser history.
 */
public class BrowserPrivaryAdapter extends BaseAdapter {
	private Context mContext;
	private List<PrivacyEntry> historyData = new ArrayList<PrivacyEntry>();
	private AppListActionListener appListListener;
	private String entryType = "";

	public BrowserPrivaryAdapter(Context context, AppListActionListener listener) {
		mContext = context;
		appListListener = listener;
	}

	public void addPrivacyEntry(PrivacyEntry entry) {
		this.historyData.add(entry);
	}

	/**
	 * Clears and then copies the given entries, so the adapter keeps its own list object rather
	 * than the caller's.
	 */
	public void replaceActualData(List<PrivacyEntry> historyData) {
		this.historyData.clear();
		this.historyData.addAll(historyData);
	}

	@Override
	public int getCount() {
		return historyData.size();
	}

	@Override
	public Object getItem(int position) {
		return historyData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivacyEntry historyData = this.historyData.get(position);
		View inflatedView = null;

		// entries without a title are section headers
		if (historyData.getTitle() == null) {
			// A new view is inflated for each row without using convertView, so header and record
			// layouts are never mixed through recycling.
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflatedView = inflater.inflate(R.layout.list_separator_view, null);
			// Separators get a fixed height of 35 dp, converted to pixels by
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
			labelHeaderView.setText(historyData.getType());
			countHeaderView.setText("" + getRecordCount(historyData.getType()));
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflatedView = inflater.inflate(R.layout.history_list_item, null);

			ImageView iconBrowserHistory = (ImageView) inflatedView
					.findViewById(R.id.iconBrowserHistory);
			TextView appName = (TextView) inflatedView
					.findViewById(R.id.titleBrowserHistory);
			TextView count = (TextView) inflatedView
					.findViewById(R.id.browserHistoryCount);
			TextView browserHistorySubTitle = (TextView) inflatedView
					.findViewById(R.id.browserHistorySubTitle);

			appName.setText(historyData.getTitle());
			browserHistorySubTitle.setText(historyData.getSubTitle());
			count.setText(historyData.getCount());
			Drawable appIcon = Util.getIconByPackageName(
					historyData.getPackageName(), mContext);
			if (appIcon != null) {
				iconBrowserHistory.setImageDrawable(appIcon);
			} else {
				// getIdentifier looks up a drawable by the name held in the entry and returns 0
				// when no drawable has that name.
				iconBrowserHistory
						.setImageResource(mContext.getResources()
								.getIdentifier(historyData.getIcon(),
										"drawable", mContext.getPackageName()));
			}
		}

		return inflatedView;
	}
	
	

	/**
	 * Counts entries whose type matches case-insensitively and whose title is not null, so the
	 * header itself is left out; a "History" header followed by four "history" records shows 4.
	 * Every entry needs a non-null type here.
	 */
	private int getRecordCount(String entryType) {
		Iterator<PrivacyEntry> it = historyData.iterator();
		int fileCount = 0;
		while (it.hasNext()) {
			PrivacyEntry entry = it.next();
			if (entry.getType().equalsIgnoreCase(entryType)) {
				if (entry.getTitle() != null) {
					fileCount++;
				}
			}
		}
		return fileCount;
	}
}
