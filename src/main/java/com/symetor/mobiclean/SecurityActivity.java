/*
 * Runs a device security scan screen: it starts a malware scan, asks a command for browser
 * history, reads the real-time protection setting and shows the findings as one grouped list that
 * the user can clean or ignore. Results live in a single threats list in which each group opens
 * with a separator entry of the same type, so every removal and count has to account for that
 * leading row. Cleaning goes through registered commands, direct file deletion or the system
 * uninstaller. The uninstaller's outcome comes back as a package-removed broadcast, matched
 * against the remembered click position and package. Scan completion also arrives as a broadcast,
 * which swaps the scanning layout for the result list, and deletion totals are written to the
 * database when the activity is destroyed.
 */
package com.symetor.mobiclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.free.antivirus.App;
import android.free.antivirus.DBHelper;
import android.free.antivirus.Infection;
import android.free.antivirus.ScanManager;
import android.free.antivirus.ScanViews;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.symetor.mobiclean.app.adapters.SecurityScanResultAdapter;
import com.symetor.mobiclean.app.commands.CleanBrowserHistoryByRecordCommand;
import com.symetor.mobiclean.app.commands.CleanBrowserHistoryCommand;
import com.symetor.mobiclean.app.commands.GetInternetHistoryCommand;
import com.symetor.mobiclean.app.commands.OpenURLIntoBrowser;
import com.symetor.mobiclean.app.commands.UninstallAppCommand;
import com.symetor.mobiclean.app.listeners.FinishActionViewListener;
import com.symetor.mobiclean.app.listeners.SimpleDialogActionListener;
import com.symetor.mobiclean.app.listeners.UninstallActionListener;
import com.symetor.mobiclean.app.listeners.ViewListener;
import com.symetor.mobiclean.app.vo.HistoryEntry;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.app.vo.RealTimeProtectionVO;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.NotificationManager;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.utils.Util;
import com.symetor.mobiclean.view.PrivacyHistoryListView;
import com.symetor.mobiclean.widgets.FinishActionView;
import com.symetor.mobiclean.widgets.MalwareDialog;
import com.symetor.mobiclean.widgets.SecurityScanInitialView;
import com.symetor.mobiclean.widgets.StickyListHeaderView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

public class SecurityActivity extends ParentActivity {

	private Context mContext;
	private ListView securityScanResultList;
	private SecurityScanResultAdapter adapter;
	private NotificationManager notifier;
	private Typeface fontTypeFace;
	private SharedPreferenceManager prefManager;
	private Gson gson;
	private Type listType;
	/**
	 * Flat result list: each group is a separator Infection (empty title, group type) followed by
	 * that group's entries, and list positions index straight into it. startScan replaces it with
	 * a new list.
	 */
	private List<Infection> threats = new ArrayList<Infection>();
	private IntentFilter filter, removedFilter;
	private boolean isFirstRun;
	private ScanManager scanManager;
	private StickyListHeaderView headerSecurity;
	private SecurityScanInitialView scanMalware, scanInternet, scanSystemProtection;
	private LinearLayout scannerLayout;
	private View contentView;
	private TextView currentlyScanned;
	private Menu menu;
	public static boolean isVisible = false;
	/**
	 * Holds "none" while the scanner or result list is shown, and "Browser History" once the
	 * history view replaces it, so back returns to the list instead of finishing.
	 */
	private String STATE = "none";
	private BroadcastReceiver removedReceiver;
	private BroadcastReceiver receiver;
	private RelativeLayout instAdViewLayout, instAdViewIncludeLayout, instAdViewLayoutScan;
	private ImageView instAdViewBannerIcon, instAdViewBannerImg;
	private ImageView instAdViewBannerIconScan, instAdViewBannerImgScan;
	private TextView instAdViewTitle, instAdViewDesc;
	private TextView instAdViewTitleScan, instAdViewDescScan;
	private PubnativeNetworkRequest instAdRequestScanning, instAdRequestScanned;
	private TextView scanMalwareCountThreat;
	private DBHelper db;
	private List<HistoryEntry> historyData;
	private String lastThreatRemoved = null;
	private LinearLayout scanResultLayout;
	/**
	 * -1 means no removal is pending; otherwise it is the list position of the row whose cleaning
	 * is in flight, read later by callbacks and by the package-removed receiver.
	 */
	private int clickPosition = -1;
	/**
	 * Package handed to the uninstaller; a removal broadcast only deletes a row when its package
	 * matches this.
	 */
	private String clickPkg = null;
	/**
	 * Count of threats removed in this session, written to the database stats in onDestroy.
	 */
	private int deletions = 0;
	/**
	 * True from onCreate until onDestroy, and readable by other classes through this static.
	 */
	public static boolean isUp = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = SecurityActivity.this;
		notifier = NotificationManager.getInstance();
		isUp = true;
		gson = new Gson();
		prefManager = new SharedPreferenceManager(this);
		fontTypeFace = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.MyriadPro_Cond));
		setTitle(resources.getStringResources(R.string.title_activity_security),
				Gravity.CENTER_HORIZONTAL, R.drawable.back_icon);
		final LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and kept so that later code can restore it with setContentView after a
		// finish or history view has replaced it.
		contentView = inflater.inflate(R.layout.activity_security, null,
				true);
		setContentView(contentView);
		// Assign Commands
		registerCommand("UNINSTALL_APPS",
				UninstallAppCommand.class);
		// Each name is bound to a command class, so eventDispatcher.sendEvent with that name runs
		// it; the Event names sent below must match these strings.
		registerCommand("GET_INTERNET_HISTORY",
				GetInternetHistoryCommand.class);
		registerCommand("CLEAN_BROWSER_HISTORY",
				CleanBrowserHistoryCommand.class);
		registerCommand("CLEAN_BROWSER_HISTORY_RECORD",
				CleanBrowserHistoryByRecordCommand.class);
		registerCommand("OPEN_URL_IN_BROWSER",
				OpenURLIntoBrowser.class);
		// Setup Views
		setupView();
		// Register Receivers
		registerReceivers();
		// Initialize Activity
		initiateActivity();
	}

	/**
	 * Receivers are registered before initiateActivity starts the delayed scan, so the completion
	 * broadcast always has a listener.
	 */
	private void registerReceivers() {
		removedFilter = new IntentFilter("android.free.antivirus.package_removed");
		removedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				lastThreatRemoved = intent.getStringExtra("package_name");
				// Acts only when the removed package is the one clicked here and a position is
				// recorded; any other package removal is ignored.
				if (lastThreatRemoved.equals(clickPkg) && clickPosition != -1) {
					threats.remove(clickPosition);
					// A group count of zero after the removal means only the separator is left,
					// sitting just before the removed row; e.g. [sep, M1] with M1 at 1 becomes
					// [sep], and index 0 is then dropped.
					if(getRecordCount("Malware(s)") == 0)
						threats.remove(clickPosition - 1);
					adapter.notifyDataSetChanged();
					db.threatDeleted(clickPkg);
					deletions++;
					// An empty adapter means every group was cleared, so the finish screen is
					// shown.
					if(adapter.getCount() == 0) {
						allThreatsCleaned();
					}
				}
			}
		};
		registerReceiver(removedReceiver, removedFilter);
		// Register Completion Broadcast receiver
		filter = new IntentFilter("android.free.antivirus.completedscan");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("");
				// A missing extra counts as zero infections, which leaves out the malware group.
				int infectionCount = intent.getIntExtra("IN_COUNT", 0);
				onScanCompleted(infectionCount);
			}
		};
		registerReceiver(receiver, filter);
	}

	/**
	 * Builds the result screen: appends the malware group from the database, attaches the footer
	 * ad and the adapter, starts the result-screen ad request and swaps the scanner layout for the
	 * list.
	 */
	private void onScanCompleted(int infectionCount) {
		// Add threats if any
		currentlyScanned.setVisibility(View.GONE);
		// The database is opened lazily here, and later clean and ignore actions use this same
		// instance.
		if (db == null) db = new DBHelper(mContext);
		if(infectionCount > 0) {
			// Separator row for the malware group, followed by every infection stored in the
			// database; the broadcast count only decides whether the group appears at all.
			Infection sepInfection = new Infection("", "", "", 0, "", "", "");
			sepInfection.setType("Malware(s)");
			threats.add(sepInfection);
			threats.addAll(db.getAllInfections());
		}
	   	// Full Add View
	    View adViewFooter = getLayoutInflater().inflate(R.layout.common_full_ad_view_layout, null);
	    // Footer views are resolved before the request starts so the ad listener can fill them,
	    // and the footer is added before setAdapter, which older ListView versions require.
	    setFooterAdViews(adViewFooter);
	    securityScanResultList.addFooterView(adViewFooter);
		adapter.setListItems(threats);
		securityScanResultList.setAdapter(adapter);
		// Hidden until its ad loads; the request listener shows it then.
		instAdViewLayoutScan.setVisibility(View.GONE);
		instAdRequestScanned = new PubnativeNetworkRequest();
		startInstAdRequest(instAdRequestScanned, "security_scanned");
		scanResultLayout.setVisibility(View.VISIBLE);
		headerSecurity.setVisibility(View.VISIBLE);
		scannerLayout.setVisibility(View.GONE);
		// With at most one row, e.g. a lone separator, the finish screen replaces the list.
		checkForNoThreat();
		// The sticky header scroll listener is attached only once results exist.
		setListeners();
	}

	@Override
	protected void onResume() {
		// Every resume starts a fresh scanning-screen ad request, with its layout hidden until the
		// ad loads.
		super.onResume();
	  	// Full Scanning AdView
	 	instAdViewLayout.setVisibility(View.GONE);
	 	instAdRequestScanning = new PubnativeNetworkRequest();
	 	startInstAdRequest(instAdRequestScanning, "security_scanning");
	}

	/**
	 * Stores STAT as true and then shows the no-threat finish screen.
	 */
	private void allThreatsCleaned() {
		prefManager.setBooleanData("STAT", true);
		noThreatFound();
	}

	/**
	 * A size of 0 or 1 leaves no real entry, since any group needs a separator plus at least one
	 * entry.
	 */
	private void checkForNoThreat() {
		if (threats.size() <= 1) {
			allThreatsCleaned();
		}
	}

	/**
	 * Handles the clean button of the adapter rows, choosing the action by the row's group type;
	 * every branch ends with the no-threat check.
	 */
	private UninstallActionListener onUninstallClick = new UninstallActionListener() {

		@Override
		public void onUnInstallClicked(int position, InstalledApplication app, String threatType) {
			// Browser history is cleared with one command; the position is kept so
			// onHistoryRecordDelete can remove this row and its separator.
			if (threatType.equalsIgnoreCase("internet")) {
				clickPosition = position;
				eventDispatcher.sendEvent(new Event("CLEAN_BROWSER_HISTORY", mContext, null),
						onHistoryRecordDelete);
			} else if (threatType.equalsIgnoreCase("Malware(s)")) {
				Infection threat = threats.get(position);
				// Installed apps go to the uninstall command, and the row is removed only when the
				// package-removed broadcast arrives, so clickPosition and clickPkg must be set
				// before the event is sent.
				if(threat.getInfectionType().equalsIgnoreCase("APP")) {
					clickPosition = position;
					clickPkg = app.getPackageName();
					List<InstalledApplication> appList = new ArrayList<InstalledApplication>();
					appList.add(app);
					eventDispatcher.sendEvent(new Event(
							"UNINSTALL_APPS", mContext,
							appList), onUnistallApp);
				} else {
					try {
						// Non-app threats are files: a file that still exists after delete is
						// treated as failure by throwing into the catch, which keeps the row.
						File file = new File(threat.getInstallDir());
						file.delete();
						if (file.exists()) throw new IOException(file + " was not deleted");
						threats.remove(position);
						adapter.notifyDataSetChanged();
						db.threatDeleted(threat.getPackageName());
						deletions++;
						checkForNoThreat();
					} catch (Exception e) {
						// The file stays, so its threat stays listed
						Toast.makeText(mContext, threat.getTitle() + " could not be deleted", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (threatType.equalsIgnoreCase("System Protection")) {
				// Turns real-time protection on in the stored JSON settings, then drops the single
				// entry and its separator just before it.
				RealTimeProtectionVO realTimeProtectionVO = gson.fromJson(prefManager.getStringData("REAL_TIME_SETTINGS"),
						RealTimeProtectionVO.class);
				realTimeProtectionVO.setRealTimeProtected(true);
				prefManager.setStringData("REAL_TIME_SETTINGS", gson.toJson(realTimeProtectionVO));
				threats.remove(position);
				threats.remove(position - 1);
				adapter.notifyDataSetChanged();
			}
			checkForNoThreat();
		}
	};

	/**
	 * Runs after CLEAN_BROWSER_HISTORY: empties the cached history and removes the browser entry
	 * at clickPosition and its separator at clickPosition - 1.
	 */
	private EventCallBack onHistoryRecordDelete = new EventCallBack() {
		@Override
		public void onEventHappened(Object data) {
			historyData.clear();
			threats.remove(clickPosition);
			threats.remove(clickPosition - 1);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Callback for UNINSTALL_APPS; it does nothing, because row removal waits for the
	 * package-removed broadcast.
	 */
	private EventCallBack onUnistallApp = new EventCallBack() {
		@Override
		public void onEventHappened(Object data) {}
	};

	/**
	 * Receives the GET_INTERNET_HISTORY result through the two-argument form; the one-argument
	 * form does nothing here.
	 */
	private CustomEventCallBack onInternetHistoryCommand = new CustomEventCallBack() {
		@Override
		public void onEventHappened(Object data) {
		}

		@Override
		public void onEventHappened(Object data, boolean isFinished) {
			// Kept for the history view that a row tap opens, and cleared once history is cleaned.
			historyData = (List<HistoryEntry>)data;
			int historySize = historyData.size();
			// A non-empty history sets the internet row's count and adds one "Browser History"
			// entry behind its separator; the history records themselves stay in historyData.
			if (historySize > 0) {
				scanInternet.setAppUnSafe(historySize);
				Infection browserInfection = new Infection(
						"Browser History", "", "", 0, "", "", "");
				browserInfection.setType("Internet");
				Infection sepInfection = new Infection("", "", "", 0, "", "", "");
				sepInfection.setType("Internet");
				threats.add(sepInfection);
				threats.add(browserInfection);
			} else scanInternet.setAppSafe();
		}
	};
	
	/**
	 * Keeps the sticky header in step with the list: its label and count come from the group of
	 * the first visible row.
	 */
	private void setListeners() {
		securityScanResultList
			.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					if ((threats != null) && (threats.size() > 0)) {
						// firstVisibleItem indexes threats directly, because list rows and threats
						// share positions.
						String type = threats.get(firstVisibleItem).getType();
						headerSecurity.setLabelText(type);
						headerSecurity.invalidate();
						headerSecurity.setCountText("" + getRecordCount(type));
					} else headerSecurity.setCountText("0");
				}
			});
	}
	
	/**
	 * Counts the rows of a group case-insensitively, then subtracts one for its separator; e.g. a
	 * separator plus 3 infections gives 4 - 1 = 3, and a group that is absent stays at 0.
	 */
	private int getRecordCount(String type) {
		int count = 0;
		for (Infection entry : threats) {
			// Separators have an empty, non-null title, so they are counted here and taken off by
			// the decrement below.
			if(entry.getType().equalsIgnoreCase(type) && entry.getTitle() != null)
				count++;
		}
		if(count > 0) count--;
		return count;
	}
	
	private FinishActionViewListener onFinishViewDone = new FinishActionViewListener() {
		@Override
		public void onDoneClick() {
            onBackPressedAction();
		}
	};
	
	/**
	 * Called by the history view after it clears history: shows a finish screen and removes the
	 * browser entry and its separator from threats.
	 */
	private ViewListener onPrivacyHistoryListViewEvent = new ViewListener() {
		@Override
		public void onViewEvent(Object data) {
			FinishActionView finishActionView = new FinishActionView(mContext);
			finishActionView.setTitle("Browser history cleared");
            finishActionView.setActionListener(onFinishViewDone);
			setContentView(finishActionView);
			historyData.clear();
			threats.remove(clickPosition);
			threats.remove(clickPosition - 1);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Resolves views from the current content view and creates a new adapter bound to
	 * onUninstallClick; setupPreScanLayout calls it again after restoring contentView, which
	 * replaces the adapter.
	 */
	private void setupView() {
		securityScanResultList = (ListView) findViewById(R.id.securityScanResultList);
		headerSecurity = (StickyListHeaderView) findViewById(R.id.headerSecurity);
		scanMalware = (SecurityScanInitialView) findViewById(R.id.scanMalware);
		scanInternet = (SecurityScanInitialView) findViewById(R.id.scanInternet);
		scanSystemProtection = (SecurityScanInitialView) findViewById(R.id.scanSystemProtection);
		// Count text inside the malware row, which the scanner updates through ScanViews.
		scanMalwareCountThreat = (TextView) scanMalware.findViewById(R.id.scanCount);
		currentlyScanned = (TextView) findViewById(R.id.currentlyScanned);
		scanResultLayout = (LinearLayout) findViewById(R.id.scanResultLayout);
		scannerLayout = (LinearLayout) findViewById(R.id.scannerLayout);
		securityScanResultList.setOnItemClickListener(onItemClickListener);
		adapter = new SecurityScanResultAdapter(mContext, onUninstallClick);
		// Full Ad View
		instAdViewBannerIcon = (ImageView) findViewById(R.id.activity_native_full_image_icon);
		// These scanning-screen ad views are filled by startInstAdRequest for any request other
		// than instAdRequestScanned.
		instAdViewBannerImg = (ImageView) findViewById(R.id.activity_native_full_image_banner);
		instAdViewLayout = (RelativeLayout) findViewById(R.id.activity_native_full_container_ad);
		instAdViewIncludeLayout = (RelativeLayout)findViewById(R.id.activity_include_full_ad);
		instAdViewTitle = (TextView) findViewById(R.id.activity_native_full_text_title);
		instAdViewDesc = (TextView) findViewById(R.id.activity_native_full_text_description);
		// Privacy Protection
		showPrivacyButton();
	}
	
	/**
	 * Starts an ad request for one placement; the listener tells the two screens apart by
	 * comparing the request with instAdRequestScanned, so that field must be assigned before start
	 * is called.
	 */
	private void startInstAdRequest(PubnativeNetworkRequest instAdRequest, String placementId) {
		instAdRequest.start(this, "YOUR_PUBNATIVE_APP_TOKEN", placementId,
			new PubnativeNetworkRequest.Listener() {
			@Override
			public void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request) {}
			// Ad loaded: fill the matching ad view
			@Override
			public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad) {
				// A null ad leaves the views unchanged.
				if(ad != null) {
					if(request == instAdRequestScanned) {
						instAdViewLayoutScan.setVisibility(View.VISIBLE);
					    Picasso.with(mContext).load(ad.getIconUrl()).into(instAdViewBannerIconScan);
					    Picasso.with(mContext).load(ad.getBannerUrl()).into(instAdViewBannerImgScan);
					    instAdViewTitleScan.setText(ad.getTitle());
					    instAdViewTitleScan.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
					    instAdViewDescScan.setText(ad.getDescription());
					    instAdViewDescScan.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));
					    instAdViewLayoutScan.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent)); 
					    // Impression tracking is bound to the container the user sees.
					    ad.startTracking(mContext, instAdViewLayoutScan);
					} else {
						instAdViewIncludeLayout.setVisibility(View.VISIBLE);
						instAdViewLayout.setVisibility(View.VISIBLE);
					    Picasso.with(mContext).load(ad.getIconUrl()).into(instAdViewBannerIcon);
					    Picasso.with(mContext).load(ad.getBannerUrl()).into(instAdViewBannerImg);
					    instAdViewTitle.setText(ad.getTitle());
					    instAdViewTitle.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
					    instAdViewDesc.setText(ad.getDescription());
					    instAdViewDesc.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));
					    instAdViewLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent)); 
					    ad.startTracking(mContext, instAdViewLayout);
					}    
				}
			}
			// if there was any error fetching a new ad
			@Override
			public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception) {
				// A failed request hides the matching ad container, so no empty block is left.
				if(request == instAdRequestScanned) instAdViewLayoutScan.setVisibility(View.GONE);
				else {
					instAdViewLayout.setVisibility(View.GONE);
					instAdViewIncludeLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Row taps: any row of the Internet group opens the history view, and every other row opens a
	 * dialog offering Ignore or Clean.
	 */
	private AdapterView.OnItemClickListener onItemClickListener
    	= new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	    	Infection threat = (Infection) parent.getItemAtPosition(position);
	    	if (threat == null) return;	// the ad footer row
	    	if (threat.getType().equalsIgnoreCase("Internet")) {
	    		// STATE makes back return to the result list instead of finishing the activity.
	    		STATE = "Browser History";
	    		clickPosition = position;
	    		final PrivacyHistoryListView historyListView = new PrivacyHistoryListView(mContext, eventDispatcher);
	    		historyListView.setViewListener(onPrivacyHistoryListViewEvent);
	    		historyListView.setPrivacyListData(historyData);
				setContentView(historyListView);
	    	} else {
	    		// Captured so that the dialog callbacks, which run later, remove the row the
	    		// dialog was opened for.
	    		int appPosition = position;
				String msg = "Threat Name : " + threat.getTitle() + "\n\nPath : "
						+ threat.getInstallDir();
				final MalwareDialog malwareDialog = new MalwareDialog(mContext);
				malwareDialog.setTitleText(threat.getPackageName());
				malwareDialog.setBodyContentText(msg);
				malwareDialog.setPositiveBtnLabel("Ignore");
				malwareDialog.setNegativeBtnLabel("Clean");
				// Version code 1 gets the warning icon; any other value gets the icon of the
				// threat's package.
				if(threat.getVersionCode() == 1)
					malwareDialog.setIcon(getResources().getDrawable(R.drawable.warnning));
				else malwareDialog.setIcon(Util.getIconByPackageName(threat.getPackageName(), mContext));
				malwareDialog.setDialogActionListener(new SimpleDialogActionListener() {
					@Override
					public void onPositiveButtonClick(Object data) {
						notifier.dismissCustomDialog();
						Toast.makeText(mContext, threat.getTitle() + " ignored", Toast.LENGTH_SHORT).show();
						// Ignore: reads the IGNORE_APP_LIST JSON, starting empty when absent, and
						// appends this threat keyed by package name when the version code is 0 and
						// by its path otherwise. The list is saved back after the row is removed.
						listType = new TypeToken<List<App>>() {}.getType();
						List<App> ignoreAppsDataList = gson
								.fromJson(prefManager
										.getStringData("IGNORE_APP_LIST"),
										listType);
						if(ignoreAppsDataList == null) ignoreAppsDataList = new ArrayList<App>();
						App appVO = new App();
						if(threat.getVersionCode() == 0) appVO.setPackageName(threat.getPackageName());
						else appVO.setPackageName(threat.getInstallDir());
						appVO.setTitle(threat.getTitle());
						ignoreAppsDataList.add(appVO);
						// The threat is also dropped from the database so it is not loaded again
						// on the next scan result.
						db.threatDeleted(threat.getPackageName());
						threats.remove(appPosition);
						// Same rule as the removal receiver: when the group count reaches zero,
						// the separator just before the removed row goes too.
						if(getRecordCount("Malware(s)") == 0)
							threats.remove(appPosition - 1);
						adapter.notifyDataSetChanged();
						prefManager
								.setStringData("IGNORE_APP_LIST",
										gson.toJson(ignoreAppsDataList));
					}
					@Override
					public void onNegativeButtonClick(Object data) {
						// Version code 0 hands off to the system uninstaller; the row stays until
						// removedReceiver sees the package removed, matched through clickPkg and
						// clickPosition.
						if(threat.getVersionCode() == 0) {
							final Intent intent = new Intent(Intent.ACTION_DELETE);
					        intent.setData(Uri.parse("package:" + threat.getPackageName()));
					        startActivity(intent);
							clickPosition = appPosition;
							clickPkg = threat.getPackageName();
						} else {
							// Other threats are deleted as files; a file that still exists counts
							// as failure and keeps its row.
							try {
								File file = new File(threat.getInstallDir());
								file.delete();
								if (file.exists()) throw new IOException(file + " was not deleted");
								threats.remove(appPosition);
								adapter.notifyDataSetChanged();
								db.threatDeleted(threat.getPackageName());
								deletions++;
								checkForNoThreat();
							} catch (Exception e) {
								// The file stays, so its threat stays listed
								Toast.makeText(mContext, threat.getTitle() + " could not be deleted", Toast.LENGTH_SHORT).show();
							}
						}
						notifier.dismissCustomDialog();
					}
				});
				notifier.showCustomDialoge(mContext, malwareDialog, false, true);
	    	}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.security, menu);
		// Kept so that onPause can close an open menu.
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressedAction();
			returnValue = true;
			break;
		case R.id.scan_sdcard:
			// The running scan is stopped before a new scan that covers the SD card starts.
			if (scanManager != null) scanManager.stopScan();
			startScan(true);
			returnValue = true;
			break;
		case R.id.device_encryption:
			startActivity(EnableEncryptionActivity.class);
			returnValue = true;
			break;
		case R.id.ignore_app_list:
			startActivity(IgnoredListActivity.class);
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	private void initiateActivity() {
		// Waits 500 ms on the header view's handler, then asks for browser history, starts the
		// device scan and checks protection, all on the UI thread.
		headerSecurity.postDelayed(new Runnable() {
			@Override
			public void run() {
				eventDispatcher.sendEvent(new Event(
						"GET_INTERNET_HISTORY", mContext,
						null), onInternetHistoryCommand);
				startScan(false);
	    		// Runs after startScan, so its entries go into the fresh threats list.
	    		checkForSystemProtection();
			}
		}, 500);
	}
	
	/**
	 * Reads the REAL_TIME_SETTINGS JSON; when protection is off, the protection row shows one
	 * issue and a separator plus a "System Protection Disabled" entry are appended.
	 */
	private void checkForSystemProtection() {
		RealTimeProtectionVO realTimeProtectionVO = gson
				.fromJson(prefManager
						.getStringData("REAL_TIME_SETTINGS"),
						RealTimeProtectionVO.class);
		boolean isSystemProtectionEnabled = realTimeProtectionVO
				.isRealTimeProtected();
		if (isSystemProtectionEnabled) {
			scanSystemProtection.setAppSafe();
		} else {
			scanSystemProtection.setAppUnSafe(1);
			Infection protectionInfection = new Infection(
					"System Protection Disabled", "", "", 0, "", "", "");
			protectionInfection.setType("System Protection");
			Infection sepInfection = new Infection("", "", "", 0, "", "", "");
			sepInfection.setType("System Protection");
			threats.add(sepInfection);
			threats.add(protectionInfection);
		}

	}

	private void setupPreScanLayout(boolean scanSDCard) {
		// Restores the inflated layout and re-resolves its views, since a finish or history view
		// may have replaced it, then shows only the scanner; an SD card scan hides the internet
		// and protection rows.
		setContentView(contentView);
		setupView();
		scanResultLayout.setVisibility(View.GONE);
		headerSecurity.setVisibility(View.GONE);
		scannerLayout.setVisibility(View.VISIBLE);
		currentlyScanned.setVisibility(View.VISIBLE);
		if(scanSDCard) {
			scanInternet.setVisibility(View.GONE);
			scanSystemProtection.setVisibility(View.GONE);
		} else {
			scanInternet.setVisibility(View.VISIBLE);
			scanSystemProtection.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Begins a scan with an empty threats list; the ScanManager updates the current-file and count
	 * views, and completion comes back through the completedscan broadcast.
	 */
	private void startScan(boolean scanSDCard) {
		setupPreScanLayout(scanSDCard);
		threats = new ArrayList<Infection>();
		isFirstRun = prefManager.getBooleanData("VS_FIRSTRUN");
		ScanViews scanViews = new ScanViews(currentlyScanned,
					null, scanMalwareCountThreat);
		scanManager = new ScanManager(scanViews, mContext);
		scanManager.startScan(scanSDCard);
		// On the first run only, the flag is cleared and a DEF_CURRENT value is stored.
		if (isFirstRun == true) {
			prefManager.setBooleanData("VS_FIRSTRUN", false);
			prefManager.setStringData("DEF_CURRENT", "2.2.3");
	    }
	}

	private void noThreatFound() {
		// Replaces the whole screen with a finish view whose Done button acts like back.
		FinishActionView finishActionView = new FinishActionView(mContext);
		finishActionView.setTitle("No threat found. Your device is Safe");
		finishActionView.setActionListener(onFinishViewDone);
		setContentView(finishActionView);

	}

	@Override
	public void onBackPressed() {
		onBackPressedAction();
	}

    private void onBackPressedAction() {
        // Outside the history view this ends the scan and closes the activity; from the history
        // view it restores the result list, refreshes it and checks whether anything remains.
        if(STATE.equalsIgnoreCase("none")) stopScanAndFinish();
        else {
            STATE = "none";
            setContentView(contentView);
            adapter.notifyDataSetChanged();
            checkForNoThreat();
        }
    }

	@Override
	public void onDestroy() {
		// Writes this session's deletion count to both database stats before closing the database,
		// clears isUp and unregisters both receivers.
		super.onDestroy();
		if (scanManager != null) {
			scanManager.stopScan();
		}
		if(db != null) {
			db.updateLastDeletions(deletions);
			db.updateStat_del(deletions);
			db.close();
		}
		isUp = false;
		if(receiver != null) unregisterReceiver(receiver);
		if(removedReceiver != null) unregisterReceiver(removedReceiver);
	}

	private void stopScanAndFinish() {
		if (scanManager != null) {
			scanManager.endScan();
		}
		finish();
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops the running scan and closes the options menu.
		super.onPause();
		if (scanManager != null) {
			scanManager.stopScan();
		}
		if (menu != null) {
			menu.close();
		}

	}

	private void die() {
		finish();
	}

	@Override
	protected void onHomeIconClicked() {

		// Follows the same path as the back button.
		onBackPressedAction();
	}
	
	/**
	 * Points the result-screen ad fields at views inside the inflated footer; it must run before
	 * the scanned ad request starts, since its listener fills these views.
	 */
	private void setFooterAdViews(View footer) {
		instAdViewBannerIconScan = (ImageView) footer.findViewById(R.id.activity_native_full_image_icon);
		instAdViewBannerImgScan = (ImageView) footer.findViewById(R.id.activity_native_full_image_banner);
		instAdViewLayoutScan = (RelativeLayout) footer.findViewById(R.id.activity_native_full_container_ad);
		instAdViewTitleScan = (TextView) footer.findViewById(R.id.activity_native_full_text_title);
		instAdViewDescScan = (TextView) footer.findViewById(R.id.activity_native_full_text_description);
	}
}
