/*
 * Lists the installed apps under a sticky header so the user can pick some to uninstall or back
 * up, and shows a native ad row above and below the list. onCreate builds the views, maps three
 * event names to command classes, and after a short delay asks for the installed apps.
 * onGetInstalledApp fills the adapter and keeps the loaded data that both button handlers read.
 * Apps picked for uninstall wait in appsToUninstall until the next onResume, when
 * inititiateActivity adds the memory of the ones really removed to stored totals and reloads the
 * list. Each resume also starts two ad requests, whose callbacks fill the header or footer ad
 * views.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.symetor.mobiclean.app.adapters.ApplicationAppAdapter;
import com.symetor.mobiclean.app.commands.CreateBackupCommand;
import com.symetor.mobiclean.app.commands.GetInstalledApplicationsCommand;
import com.symetor.mobiclean.app.commands.UninstallAppCommand;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.app.vo.UninstalledAppData;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.pubnative.PubnativeUtils;
import com.symetor.mobiclean.session.SessionContext;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.utils.Util;
import com.symetor.mobiclean.widgets.StickyListHeaderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

public class UnInstallActivity extends PlainParentActivity {

	/**
	 * Filled by the uninstall tap and handed to the uninstall command; inititiateActivity reads
	 * and clears it on the following resume.
	 */
	private List<InstalledApplication> appsToUninstall = new ArrayList<InstalledApplication>();
	private List<InstalledApplication> appsToBackup = new ArrayList<InstalledApplication>();
	private Typeface fontTypeFace;
	private Context mContext;
	private AppManagerFragmentActivity parent;
	private View contentView;
	private StickyListHeaderView headerUninstallItem;
	private ApplicationAppAdapter appAdapter;
	private Button uninstallBtn;
	private Button backupBtn;
	private ListView installedAppsList;
	/**
	 * Stays null until the full load arrives; both button handlers return early or do nothing
	 * while it is null.
	 */
	private UninstalledAppData uninstalledAppData;
	private TextView appcountText;
	private TextView occupiedMemoryText;
	/**
	 * Holds the cleaned-memory totals as strings under TODAY_CLEANED and TOTAL_CLEANED.
	 */
	private SharedPreferenceManager prefManager;
	private SessionContext sessionContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		prefManager = new SharedPreferenceManager(mContext);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root nothing is attached here, so the inflated tree becomes the content view
		// on the next line.
		contentView = inflater.inflate(R.layout.activity_un_install, null, true);
		setContentView(contentView);
		
		
		fontTypeFace = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.MyriadPro_Cond));
		sessionContext = SessionContext.getInstance();
		setupView();
		
		// The names registered here are the ones sendEvent uses below; an event sent under an
		// unregistered name has no command to run.
		registerCommand("UNINSTALL_APPS", UninstallAppCommand.class);
		registerCommand("CREATE_BACKUP", CreateBackupCommand.class);
		registerCommand("GET_INSTALLED_APP", GetInstalledApplicationsCommand.class);
		// The cast needs this activity to be hosted inside an AppManagerFragmentActivity; every
		// progress call goes through this parent.
		parent = (AppManagerFragmentActivity) getParent();
		
		// Posting through the button runs the load on the main thread 500 ms later. Until it
		// finishes, uninstalledAppData is null.
		backupBtn.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				parent.setProgress(true);
				eventDispatcher.sendEvent(new Event("GET_INSTALLED_APP", mContext, null),
						onGetInstalledApp);
				
			}
		}, 500);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void inititiateActivity() {
		// Runs on every resume, so it does nothing unless an uninstall was started since the last
		// one. Example: apps of 10 and 20 picked, the 20 kept, gives cleanedSize 10.
		if (appsToUninstall.size() > 0) {
			double cleanedSize = 0;
			boolean hasAppRemoved = false;
			Iterator<InstalledApplication> appToUnIterator = appsToUninstall.iterator();
			while (appToUnIterator.hasNext()) {
				InstalledApplication installedApp = appToUnIterator.next();
				// Only apps that are really gone are counted. Ones the user kept in the uninstall
				// dialog add nothing.
				if (!Util.isPackageInstalled(installedApp.getPackageName(), mContext)) {
					cleanedSize += installedApp.getMemUsage();
					hasAppRemoved = true;
				}
			}

			// A missing value comes back as an empty string and counts as zero. Example:
			// TODAY_CLEANED "5.0" plus 10 is stored as "15.0".
			String totalCleaned = prefManager.getStringData("TOTAL_CLEANED");
			String todayCleaned = prefManager.getStringData("TODAY_CLEANED");
			if (totalCleaned.equalsIgnoreCase("")) {
				totalCleaned = "0";
			} 
			if (todayCleaned.equalsIgnoreCase("")) {
				todayCleaned = "0";
			}
			prefManager.setStringData("TODAY_CLEANED", Double.parseDouble(todayCleaned) + cleanedSize
					+ "");
			prefManager.setStringData("TOTAL_CLEANED", Double.parseDouble(totalCleaned) + cleanedSize
					+ "");
			
			// Cleared so the same apps are not counted again on the next resume.
			appsToUninstall.clear();
			// The adapter is emptied first because the load adds rows to it instead of replacing
			// them.
			if(hasAppRemoved) {
				parent.setProgress(true);
				appAdapter.clearInstalledApps();
				eventDispatcher.sendEvent(new Event("GET_INSTALLED_APP", mContext, null),
						onGetInstalledApp);
			}
		}
	}
	
	// ad Banner
	private ImageView adViewBannerImgHeader, adViewBannerImgFooter;
	/**
	 * Header and footer ad views, found by setHeaderAdViews and setFooterAdViews in setupView.
	 */
	private RelativeLayout adViewLayoutHeader;
	private RelativeLayout adViewLayoutFooter;
	private TextView adViewTitleHeader, adViewDescHeader;
	private TextView adViewTitleFooter, adViewDescFooter;

	private PubnativeNetworkRequest adRequestHeader;
	private PubnativeNetworkRequest adRequestFooter;

	@Override
	protected void onResume() {
		super.onResume();
		inititiateActivity();
		
		// New request objects are created on every resume. The load and fail callbacks tell header
		// from footer by identity against these fields; an earlier request fills no slot.
		adRequestHeader = new PubnativeNetworkRequest();
		adRequestFooter = new PubnativeNetworkRequest();
		// The two placement ids pick which ad slot each request serves.
		startAdRequest(adRequestHeader, "uninstall_top");
		startAdRequest(adRequestFooter, "uninstall_bottom");
	}

	/**
	 * Selected apps are gathered into appsToBackup, which each tap starts again; the backup gets
	 * its own copy, so a tap while one runs does not change the list it copies.
	 */
	private View.OnClickListener onBackupBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			parent.setProgress(true);
			appsToBackup.clear();
			if (uninstalledAppData != null) {
				Iterator<InstalledApplication> appIterator = uninstalledAppData.getAppList().iterator();
				while (appIterator.hasNext()) {
					InstalledApplication installedApp = appIterator.next();
					if (installedApp.isSelected()) {
						appsToBackup.add(installedApp);
					}
				}
				if (appsToBackup.size() == 0) {
					parent.setProgress(false);
					Toast.makeText(mContext,
							resources.getStringResources(R.string.backup_select_message),
							Toast.LENGTH_SHORT).show();
				} else {
					eventDispatcher.sendEvent(new Event("CREATE_BACKUP", mContext,
						new ArrayList<InstalledApplication>(appsToBackup)), onAppBackup);
				}
			}
		}
	};

	private View.OnClickListener onUninstallClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// the installed app list may not have been loaded yet
			if (uninstalledAppData == null) {
				return;
			}
			// Selected apps are added to the field list, which goes to the command as is, not
			// copied.
			Iterator<InstalledApplication> appIterator = uninstalledAppData.getAppList().iterator();
				while (appIterator.hasNext()) {
					InstalledApplication installedApp = appIterator.next();
					if (installedApp.isSelected()) {
						appsToUninstall.add(installedApp);
					}
				}
				if (appsToUninstall.size() == 0) {
					Toast.makeText(mContext,
							resources
									.getStringResources(R.string.uninstall_select_message),
							Toast.LENGTH_SHORT).show();
				} else {
					eventDispatcher.sendEvent(new Event("UNINSTALL_APPS", mContext, appsToUninstall),
							onUninstallApp);
				}
		}
	};
	/**
	 * The one-argument callback takes a single app; the two-argument one takes the finished
	 * UninstalledAppData.
	 */
	private CustomEventCallBack onGetInstalledApp = new CustomEventCallBack() {

		@Override
		public void onEventHappened(Object obj) {
				// Each app becomes a row as soon as it arrives.
				appAdapter.addInstalledApp((InstalledApplication) obj);
				appAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onEventHappened(Object obj, boolean isSortDone) {
			uninstalledAppData = (UninstalledAppData) obj;
			
			// The copy is taken before the separator row is inserted below, so the session list
			// holds only real apps.
			sessionContext.setInstalledApps(new ArrayList<InstalledApplication>(uninstalledAppData.getAppList()));
			
			// All view updates are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					headerUninstallItem.setSizeText((Util.formatMemory(uninstalledAppData.getOccupiedMemory())));
					headerUninstallItem.setCountText(uninstalledAppData.getAppList().size() + "");
					headerUninstallItem.setLabelText("Apps");
					
					// The separator row is a plain InstalledApplication named "Apps" that carries
					// the total memory and lastModified "-1".
					InstalledApplication installedSeperator = new InstalledApplication();
					installedSeperator.setAppName("Apps");
					installedSeperator.setMemUsage(uninstalledAppData.getOccupiedMemory());
					installedSeperator.setLastModified("-1");
					// This insert is why onUninstallApp subtracts one from the list size.
					uninstalledAppData.getAppList().add(0, installedSeperator);
					// Sorting happens before the separator is added at index 0, so it stays first.
					appAdapter.sortApps();
					appAdapter.addInstalledApp(installedSeperator, 0);
					appAdapter.notifyDataSetChanged();
					headerUninstallItem.setVisibility(View.VISIBLE);
					parent.setProgress(false);
			    	
				}
			});
			
		}
	};
	
	/**
	 * Refreshes the header size and count from the kept data after the uninstall command reports
	 * back.
	 */
	private EventCallBack onUninstallApp = new EventCallBack() {
		@Override
		public void onEventHappened(Object obj) {
			headerUninstallItem.setSizeText((Util.formatMemory(uninstalledAppData.getOccupiedMemory())));
			// The list holds the "Apps" separator row too
			headerUninstallItem.setCountText((uninstalledAppData.getAppList().size() - 1) + "");
		}
	};
	
	/**
	 * Hides the progress, empties the backup list and shows a success message, all on the UI
	 * thread.
	 */
	private EventCallBack onAppBackup = new EventCallBack() {

		@Override
		public void onEventHappened(Object obj) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					parent.setProgress(false);
					appsToBackup.clear();
					Toast.makeText(mContext, resources
							.getStringResources(R.string.backup_success_message),
							Toast.LENGTH_SHORT).show();
					
				}
			});
			
		}
	};

	/**
	 * Header and footer inflate the same layout, so the ids repeat; each lookup is made on its own
	 * inflated view.
	 */
	private void setHeaderAdViews(View viewCommonBanner) {
		adViewBannerImgHeader = (ImageView) viewCommonBanner.findViewById(R.id.activity_native_image_logo);
		adViewLayoutHeader = (RelativeLayout) viewCommonBanner.findViewById(R.id.activity_native_container_ad);
		adViewTitleHeader = (TextView) viewCommonBanner.findViewById(R.id.activity_native_title_banner);
		adViewDescHeader = (TextView) viewCommonBanner.findViewById(R.id.activity_native_desc_banner);
	}

	private void setFooterAdViews(View viewCommonBanner) {
		adViewBannerImgFooter = (ImageView) viewCommonBanner.findViewById(R.id.activity_native_image_logo);
		adViewLayoutFooter = (RelativeLayout) viewCommonBanner.findViewById(R.id.activity_native_container_ad);
		adViewTitleFooter = (TextView) viewCommonBanner.findViewById(R.id.activity_native_title_banner);
		adViewDescFooter = (TextView) viewCommonBanner.findViewById(R.id.activity_native_desc_banner);
	}

	/**
	 * Both requests share this listener code; which slot gets filled depends only on which field
	 * the request object is.
	 */
	private void startAdRequest(PubnativeNetworkRequest adRequest, String placementId) {
		adRequest.start(this, "YOUR_PUBNATIVE_APP_TOKEN", placementId,
				new PubnativeNetworkRequest.Listener() {
					@Override
					public void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request) {
					}

					@Override
					public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request,
							PubnativeAdModel ad) {
						// Compared by reference, so a request matching neither current field is
						// ignored.
						if (request == adRequestHeader) {
							requestLoaded(true, ad);
						} else if (request == adRequestFooter) {
							requestLoaded(false, ad);
						}
					}

					@Override
					public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request,
							Exception exception) {
						if (request == adRequestHeader) {
							requestFailed(true);
						} else if (request == adRequestFooter) {
							requestFailed(false);
						}
					}
				});
	}

	/**
	 * Shows the header or footer ad container.
	 */
	private void requestStarted(boolean isHeader) {
		if (isHeader) {
			adViewLayoutHeader.setVisibility(View.VISIBLE);
		} else {
			adViewLayoutFooter.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null ad leaves the slot as it was.
	 */
	private void requestLoaded(boolean isHeader, PubnativeAdModel ad) {
		if (ad != null) {
			if (isHeader) {
				adViewLayoutHeader.setVisibility(View.VISIBLE);

				// Picasso loads the icon in the background and puts it into the image view when it
				// arrives.
				Picasso.with(mContext).load(ad.getIconUrl()).into(adViewBannerImgHeader);
				adViewTitleHeader.setText(ad.getTitle());
				adViewTitleHeader.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
				adViewDescHeader.setText(ad.getDescription());
				adViewDescHeader.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));
				PubnativeUtils.setViewStroke(adViewLayoutHeader, mContext);
				// Tracking is tied to the whole container so that impressions and clicks on it are
				// recorded.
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

	/**
	 * On failure the slot is hidden so no empty ad row shows in the list.
	 */
	private void requestFailed(boolean isHeader) {
		if (isHeader) {
			adViewLayoutHeader.setVisibility(View.GONE);
		} else {
			adViewLayoutFooter.setVisibility(View.GONE);
		}
	}

	private void setupView() {
		headerUninstallItem = (StickyListHeaderView) findViewById(R.id.headerUninstallItem);
		headerUninstallItem.setVisibility(View.GONE);
		uninstallBtn = (Button) findViewById(R.id.uninstallBtn);
		backupBtn = (Button) findViewById(R.id.backupBtn);
		installedAppsList = (ListView) findViewById(R.id.installedAppsList);
		uninstallBtn.setOnClickListener(onUninstallClick);
		backupBtn.setOnClickListener(onBackupBtnClick);
		
		// Header and footer need separate inflations because one view can be added to the list
		// only once.
		View viewCommonBannerHeader = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setHeaderAdViews(viewCommonBannerHeader);
		
		View viewCommonBannerFooter = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setFooterAdViews(viewCommonBannerFooter);
		
		// Added before setAdapter, which older Android versions require for list header and footer
		// views.
		installedAppsList.addHeaderView(viewCommonBannerHeader);
		installedAppsList.addFooterView(viewCommonBannerFooter);
		
		// The adapter starts with no list; rows come only through the load callbacks.
		appAdapter = new ApplicationAppAdapter(getApplicationContext(), null);
		installedAppsList.setAdapter(appAdapter);
		
	}
	
	@Override
	protected void onHomeIconClicked() {
		// Goes up to the parent activity named in the manifest, within the same task.
		NavUtils.navigateUpFromSameTask(this);
	}
}
