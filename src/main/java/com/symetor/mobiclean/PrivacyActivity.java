package com.symetor.mobiclean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.symetor.mobiclean.app.adapters.BrowserPrivaryAdapter;
import com.symetor.mobiclean.app.commands.CleanBrowserHistoryByRecordCommand;
import com.symetor.mobiclean.app.commands.CleanBrowserHistoryCommand;
import com.symetor.mobiclean.app.commands.CleanBrowserSearchCommand;
import com.symetor.mobiclean.app.commands.CleanFileListCommand;
import com.symetor.mobiclean.app.commands.CleanPlaySearchCommand;
import com.symetor.mobiclean.app.commands.GetBrowserHistoryCommand;
import com.symetor.mobiclean.app.commands.OpenURLIntoBrowser;
import com.symetor.mobiclean.app.listeners.FinishActionViewListener;
import com.symetor.mobiclean.app.listeners.ViewListener;
import com.symetor.mobiclean.app.vo.HistoryEntry;
import com.symetor.mobiclean.app.vo.PrivacyData;
import com.symetor.mobiclean.app.vo.PrivacyEntry;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.pubnative.PubnativeUtils;
import com.symetor.mobiclean.utils.CleanStack;
import com.symetor.mobiclean.view.FileListView;
import com.symetor.mobiclean.view.PrivacyHistoryListView;
import com.symetor.mobiclean.widgets.FinishActionView;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

/**
 * Lists the private traces that GET_BROWSER_DATA finds (browser history and searches, app
 * folders, call and message logs) with their counts, and cleans them one entry at a time.
 * Started by the privacy button of the action bar.
 */
public class PrivacyActivity extends ParentActivity {

	private Context mContext;
	private View contentView;
	private ListView privacyEntryList;
	private BrowserPrivaryAdapter adapter;
	private FileListView fileListView;
	private CleanStack<List<HistoryEntry>> fileStack;
	/**
	 * "none" while the list shows. "history", "files" and "finish" name the view that replaced
	 * it; back returns from them to the list.
	 */
	private String STATE = "none";
	/**
	 * Set on each tap, shown by the finish view once that entry is cleaned.
	 */
	private String finishTitle;

	private PubnativeNetworkRequest adRequestFooter;
	private PubnativeNetworkRequest adRequestHeader;
	private ImageView adViewBannerImgFooter;
	private ImageView adViewBannerImgHeader;
	private RelativeLayout adViewLayoutFooter;
	private RelativeLayout adViewLayoutHeader;
	private TextView adViewTitleFooter, adViewDescFooter;
	private TextView adViewTitleHeader, adViewDescHeader;

	private CustomEventCallBack onPrivacyData = new CustomEventCallBack() {

		@Override
		public void onEventHappened(Object data) {
			// The command publishes entries before it drops the empty ones and their headers, so
			// the list waits for the whole result.
		}

		@Override
		public void onEventHappened(Object data, boolean isLast) {
			adapter.replaceActualData(((PrivacyData) data).getPrivacyEntry());
			adapter.notifyDataSetChanged();
			setProgress(false);
		}
	};

	private AdapterView.OnItemClickListener onEntryClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PrivacyEntry entry = (PrivacyEntry) parent.getItemAtPosition(position);
			// The ad rows give null and the group headers have no title: neither does anything.
			if (entry == null || entry.getTitle() == null) {
				return;
			}
			finishTitle = entry.getTitle() + " cleaned";
			switch (entry.getRecordType()) {
			case 1:
				showHistory(entry.getHistoryData());
				break;
			case 2:
				eventDispatcher.sendEvent(new Event("CLEAN_BROWSER_SEARCH", mContext, null), onClean);
				break;
			case 3:
				eventDispatcher.sendEvent(new Event("CLEAN_PLAY_SEARCH", mContext, null), onClean);
				break;
			case 4:
			case 5:
			case 6:
				showFiles(entry.getHistoryData());
				break;
			// Call logs, messages and apps are cleaned in the system's own screens.
			case 7:
				startActivity(new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI));
				break;
			case 8:
				startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING));
				break;
			case 9:
				startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
						.parse("package:" + entry.getPackageName())));
				break;
			}
		}
	};

	private EventCallBack onClean = new EventCallBack() {

		@Override
		public void onEventHappened(Object data) {
			showFinishView();
		}
	};

	private ViewListener onViewClean = new ViewListener() {

		@Override
		public void onViewEvent(Object data) {
			showFinishView();
		}
	};

	private FinishActionViewListener onFinishViewDone = new FinishActionViewListener() {

		@Override
		public void onDoneClick() {
			showPrivacyList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_privacy, null, true);
		setTitle(resources.getStringResources(R.string.title_activity_privacy),
				Gravity.CENTER_HORIZONTAL, R.drawable.back_icon);
		setupViews();

		registerCommand("GET_BROWSER_DATA", GetBrowserHistoryCommand.class);
		registerCommand("CLEAN_BROWSER_HISTORY", CleanBrowserHistoryCommand.class);
		registerCommand("CLEAN_BROWSER_HISTORY_RECORD", CleanBrowserHistoryByRecordCommand.class);
		registerCommand("CLEAN_BROWSER_SEARCH", CleanBrowserSearchCommand.class);
		registerCommand("CLEAN_PLAY_SEARCH", CleanPlaySearchCommand.class);
		registerCommand("CLEAN_FILE_LIST_DATA", CleanFileListCommand.class);
		registerCommand("OPEN_URL_IN_BROWSER", OpenURLIntoBrowser.class);

		showPrivacyList();
	}

	@Override
	protected void onResume() {
		super.onResume();

		adRequestHeader = new PubnativeNetworkRequest();
		adRequestFooter = new PubnativeNetworkRequest();

		startAdRequest(adRequestHeader, "privacy_top");
		startAdRequest(adRequestFooter, "privacy_bottom");
	}

	private void setupViews() {
		privacyEntryList = (ListView) contentView.findViewById(R.id.privacyEntryList);

		View adViewHeader = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setHeaderAdViews(adViewHeader);
		View adViewFooter = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setFooterAdViews(adViewFooter);
		// Header and footer views go in before setAdapter, which older ListView versions require.
		privacyEntryList.addHeaderView(adViewHeader);
		privacyEntryList.addFooterView(adViewFooter);

		adapter = new BrowserPrivaryAdapter(mContext, null);
		privacyEntryList.setAdapter(adapter);
		privacyEntryList.setOnItemClickListener(onEntryClick);
	}

	/**
	 * Puts the list back on screen and fills it from a new scan, so cleaned entries and counts
	 * are gone.
	 */
	private void showPrivacyList() {
		STATE = "none";
		setContentView(contentView);
		adapter.replaceActualData(new ArrayList<PrivacyEntry>());
		adapter.notifyDataSetChanged();
		setProgress(true);
		eventDispatcher.sendEvent(new Event("GET_BROWSER_DATA", mContext, null), onPrivacyData);
	}

	private void showHistory(List<HistoryEntry> historyData) {
		STATE = "history";
		PrivacyHistoryListView historyListView = new PrivacyHistoryListView(mContext, eventDispatcher);
		// The listener must be set before the data, which hands it on to the adapter.
		historyListView.setViewListener(onViewClean);
		historyListView.setPrivacyListData(historyData);
		setContentView(historyListView);
	}

	private void showFiles(List<HistoryEntry> fileData) {
		STATE = "files";
		fileStack = new CleanStack<List<HistoryEntry>>();
		fileListView = new FileListView(mContext, eventDispatcher, finishTitle, fileStack);
		fileListView.setViewListener(onViewClean);
		fileListView.setFileListData(fileData);
		setContentView(fileListView);
	}

	private void showFinishView() {
		STATE = "finish";
		FinishActionView finishActionView = new FinishActionView(mContext);
		finishActionView.setTitle(finishTitle);
		finishActionView.setActionListener(onFinishViewDone);
		setContentView(finishActionView);
	}

	private void setHeaderAdViews(View view) {
		adViewBannerImgHeader = (ImageView) view.findViewById(R.id.activity_native_image_logo);
		adViewLayoutHeader = (RelativeLayout) view.findViewById(R.id.activity_native_container_ad);
		adViewTitleHeader = (TextView) view.findViewById(R.id.activity_native_title_banner);
		adViewDescHeader = (TextView) view.findViewById(R.id.activity_native_desc_banner);
	}

	private void setFooterAdViews(View view) {
		adViewBannerImgFooter = (ImageView) view.findViewById(R.id.activity_native_image_logo);
		adViewLayoutFooter = (RelativeLayout) view.findViewById(R.id.activity_native_container_ad);
		adViewTitleFooter = (TextView) view.findViewById(R.id.activity_native_title_banner);
		adViewDescFooter = (TextView) view.findViewById(R.id.activity_native_desc_banner);
	}

	private void startAdRequest(PubnativeNetworkRequest adRequest, String placementId) {
		adRequest.start(this, "YOUR_PUBNATIVE_APP_TOKEN", placementId, new PubnativeNetworkRequest.Listener() {

			@Override
			public void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request) {

			}

			@Override
			public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad) {
				// The request is matched by identity with the current header or footer request; an
				// earlier one, left by a resume, fills no slot.
				if (request == adRequestHeader || request == adRequestFooter)
					requestLoaded(request == adRequestHeader, ad);
			}

			@Override
			public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception) {
				if (request == adRequestHeader || request == adRequestFooter)
					requestFailed(request == adRequestHeader);
			}
		});
	}

	private void requestLoaded(boolean isHeader, PubnativeAdModel ad) {
		if (ad != null) {
			if (isHeader) {
				adViewLayoutHeader.setVisibility(View.VISIBLE);
				Picasso.with(mContext).load(ad.getIconUrl()).into(adViewBannerImgHeader);
				adViewTitleHeader.setText(ad.getTitle());
				adViewTitleHeader.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
				adViewDescHeader.setText(ad.getDescription());
				adViewDescHeader.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));

				PubnativeUtils.setViewStroke(adViewLayoutHeader, mContext);
				ad.startTracking(mContext, adViewLayoutHeader);
			} else {
				adViewLayoutFooter.setVisibility(View.VISIBLE);
				Picasso.with(mContext).load(ad.getIconUrl()).into(adViewBannerImgFooter);
				adViewTitleFooter.setText(ad.getTitle());
				adViewTitleFooter.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
				adViewDescFooter.setText(ad.getDescription());
				adViewDescFooter.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));

				PubnativeUtils.setViewStroke(adViewLayoutFooter, mContext);
				ad.startTracking(mContext, adViewLayoutFooter);
			}
		}
	}

	private void requestFailed(boolean isHeader) {
		if (isHeader) {
			adViewLayoutHeader.setVisibility(View.GONE);
		} else {
			adViewLayoutFooter.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		onHomeIconClicked();
	}

	/**
	 * Back and the logo share this path: the list closes the screen, a folder goes up one level,
	 * and every other view returns to the list.
	 */
	@Override
	protected void onHomeIconClicked() {
		if (STATE.equals("none")) {
			finish();
		} else if (STATE.equals("files")) {
			// The top of the stack is the folder on screen and the one below it is its parent.
			fileStack.pop();
			if (fileStack.isEmpty()) {
				showPrivacyList();
			} else {
				List<HistoryEntry> upperFolder = fileStack.pop();
				fileStack.add(upperFolder);
				fileListView.setFileListDataForGettingBack(upperFolder);
			}
		} else {
			showPrivacyList();
		}
	}
}
