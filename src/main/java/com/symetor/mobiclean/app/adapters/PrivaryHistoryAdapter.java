/*
 * Lists browser history entries, each with a favicon, a title, a URL and a remove button. A remove
 * tap does not delete the entry directly. It sends a CLEAN_BROWSER_HISTORY_RECORD event carrying
 * the context and the entry to the EventDispatcher. The entry is dropped from the list and the
 * view refreshed only when the dispatcher calls onRecordDelete back. The position field carries
 * the tapped row from the click to that callback.
 */
package com.symetor.mobiclean.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.listeners.ViewListener;
import com.symetor.mobiclean.app.vo.HistoryEntry;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.core.observer.EventDispatcher;

import java.util.List;

public class PrivaryHistoryAdapter extends BaseAdapter {

	public PrivaryHistoryAdapter(Context context, List<HistoryEntry> historyLst, EventDispatcher dispatcher,ViewListener listner){
		mContext = context;
		historyData = historyLst;
		eventDispatcher = dispatcher;
		viewListener = listner;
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
		HistoryEntry history = historyData.get(position);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		convertView = inflater.inflate(R.layout.privacy_history_list_item, null);		

		ImageView appIconPrivacyHistory = (ImageView) convertView.findViewById(R.id.appIconPrivacyHistory);
		TextView titlePrivacyHistory = (TextView) convertView.findViewById(R.id.titlePrivacyHistory);
		TextView urlPrivacyHistory = (TextView) convertView.findViewById(R.id.urlPrivacyHistory);
		Button removePrivacyHistoryBtn = (Button) convertView.findViewById(R.id.removePrivacyHistoryBtn);
		
		appIconPrivacyHistory.setImageDrawable(history.getFavIcon());
		titlePrivacyHistory.setText(history.getTitle());
		urlPrivacyHistory.setText(history.getUrl());
		
		removePrivacyHistoryBtn.setTag(position);
		removePrivacyHistoryBtn.setOnClickListener(onHistoryRemoveBtnClick);
		
		return convertView;
	}
	
	private View.OnClickListener onHistoryRemoveBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The position is stored in the field rather than a local variable so that
			// onRecordDelete removes the same row. The callback uses whichever position was set
			// last.
			position = Integer.parseInt(v.getTag().toString());
			eventDispatcher.sendEvent(new Event("CLEAN_BROWSER_HISTORY_RECORD", mContext, historyData.get(position)), onRecordDelete);
		}
	};
	
	
	private EventCallBack onRecordDelete = new EventCallBack() {
		
		@Override
		public void onEventHappened(Object data) {
			// Removal is by index, so it relies on the list being unchanged since the tap.
			historyData.remove(position);
			PrivaryHistoryAdapter.this.notifyDataSetChanged();
			
			// Once the last entry is gone, the ViewListener is told, with the data from the
			// dispatcher callback.
			if(historyData.size() == 0)
				viewListener.onViewEvent(data);
		}
	};
	
	private Context mContext;
	private EventDispatcher eventDispatcher;
	private ViewListener viewListener;
	
	private String entryType = "";
	private List<HistoryEntry> historyData;
	private int position;
}
