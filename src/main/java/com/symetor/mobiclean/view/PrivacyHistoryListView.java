/*
 * Shows browser history entries in a list with a clean button, passing user actions out through an
 * EventDispatcher. The clean button sends a CLEAN_BROWSER_HISTORY event whose callback result is
 * handed to the ViewListener; tapping a row sends OPEN_URL_IN_BROWSER with that entry's url.
 * setViewListener needs to run before setPrivacyListData and before any clean, because the adapter
 * takes the listener when it is built and the callback uses it directly.
 */
package com.symetor.mobiclean.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.adapters.PrivaryHistoryAdapter;
import com.symetor.mobiclean.app.listeners.ViewListener;
import com.symetor.mobiclean.app.vo.HistoryEntry;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.core.observer.EventDispatcher;

import java.util.List;

public class PrivacyHistoryListView extends LinearLayout {

	private ListView privacyListView;
	private PrivaryHistoryAdapter adapter;
	private View content;
	private Button cleanBtn;
	private Context mContext;
	private EventDispatcher eventDispatcher;
	private ViewListener viewListener;

	public PrivacyHistoryListView(Context context,EventDispatcher eventDispatcher) {
		super(context);
		this.eventDispatcher = eventDispatcher;
		mContext = context;
		setupView();
	}

	private void setupView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes this LinearLayout the parent and returns it, so
		// findViewById works on either content or this.
		content = inflater.inflate(R.layout.privacy_list_view, this, true);
		privacyListView = (ListView) content.findViewById(R.id.privacyListView);
		cleanBtn = (Button) findViewById(R.id.privacyCleanBtn);
		cleanBtn.setOnClickListener(onCleanBtnClick);
	}

	private OnClickListener onCleanBtnClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			eventDispatcher.sendEvent(new Event("CLEAN_BROWSER_HISTORY", mContext, null), onCleanBrowserHistory);
		}
	};

	private EventCallBack onCleanBrowserHistory = new EventCallBack() {
		@Override
		public void onEventHappened(Object param) {
			// Forwards whatever the dispatcher hands back for the clean request straight to the
			// listener, without inspecting it.
			viewListener.onViewEvent(param);
		}
	};

	public void setPrivacyListData(final List<HistoryEntry> historyData) {
		// A new adapter is built on every call, receiving the current viewListener, so a listener
		// set later does not reach it.
		adapter = new PrivaryHistoryAdapter(getContext(), historyData,eventDispatcher , viewListener);
		privacyListView.setAdapter(adapter);
		privacyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,long id) {
				// Looks up the tapped entry in the list given to this call, so the adapter's rows
				// and that list must keep the same order; no callback is passed with the event.
				String url = historyData.get(index).getUrl();
				eventDispatcher.sendEvent(new Event("OPEN_URL_IN_BROWSER", mContext, url), null);
			}
		});
		adapter.notifyDataSetChanged();
	}
	
	public void setViewListener(ViewListener listener){
		viewListener = listener;
	}
}
