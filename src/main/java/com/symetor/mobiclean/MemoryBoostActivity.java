/*
 * Shows device memory use and the running apps, lets the user pick apps to stop, and reports how
 * much memory the pick frees, with a native ad slot above and below the app list. onCreate builds
 * the views, registers the two commands and attaches the adapter; onResume fetches the running
 * apps after a short delay and starts both ad requests. The fetch callback fills the adapter one
 * app at a time and, when finished, stores the MemoryBoostData that the selection listener, the
 * boost click and the kill callback all read. After a successful kill, the content is swapped for
 * a finish layout.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.picasso.Picasso;
import com.symetor.mobiclean.app.adapters.MemoryBoosterAppAdapter;
import com.symetor.mobiclean.app.commands.KillBackgroundProcessCommand;
import com.symetor.mobiclean.app.commands.RunningAppCommand;
import com.symetor.mobiclean.app.listeners.AppListActionListener;
import com.symetor.mobiclean.app.vo.Application;
import com.symetor.mobiclean.app.vo.MemoryBoostData;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.model.Model;
import com.symetor.mobiclean.pubnative.PubnativeUtils;
import com.symetor.mobiclean.utils.Util;
import com.symetor.mobiclean.view.CircleView;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

public class MemoryBoostActivity extends ParentActivity {

	/**
	 * Loaded in onCreate before setupViews runs, because setupViews applies it to the memory and
	 * app-count labels.
	 */
	private Typeface fontTypeFace;
	private View contentView;
	private Context mContext;
	private TextView usedMemory;
	private TextView totalMemory;
	/**
	 * Set only by the finished fetch callback; the selection listener, the boost click and both
	 * selection helpers read it and assume it is already set.
	 */
	private MemoryBoostData memoryBoostData;
	private Button boostMemory;
	private ListView appList;
	private TextView countRunningApp;
	private Button doneBtn;
	private TextView totalMemoryReleasedValue;
	private MemoryBoosterAppAdapter appAdapter;
	private TextView usedMemoryLabel;
	private LinearLayout memoryBoostUpperPanel;
	/**
	 * Sixteen percent of Model.deviceWidth, so a width of 1080 gives a radius of 172.8.
	 */
	private float ramCircleRadius = (float)(Model.deviceWidth * .16);
	private TextView runningAppLabel;
	private LinearLayout ramIndicatorLayout;
	private TextView ramUsed;
	/**
	 * Kept from onCreateOptionsMenu so onPause can close the menu; it stays null until the menu is
	 * created.
	 */
	private Menu menu;

	// Ads
	private ImageView adViewBannerImgHeader;
	private RelativeLayout adViewLayoutHeader;
	private TextView adViewTitleHeader;
	private TextView adViewDescHeader;
	/**
	 * Replaced on every onResume; the ad listener tells header from footer by comparing against
	 * this field and its footer counterpart.
	 */
	private PubnativeNetworkRequest adRequestHeader;
	
	private ImageView adViewBannerImgFooter;
	private RelativeLayout adViewLayoutFooter;
	private TextView adViewTitleFooter;
	private TextView adViewDescFooter;
	private PubnativeNetworkRequest adRequestFooter;
	
	/**
	 * The one-argument callback receives each running app as it is found, and the two-argument
	 * callback receives the summary when the fetch ends.
	 */
	private CustomEventCallBack onRunningTask = new CustomEventCallBack() {

		@Override
		public void onEventHappened(Object data, boolean isFinished) {
			
			memoryBoostData = (MemoryBoostData)data;
			int percentage = (int)Math.ceil((memoryBoostData.getUsedMemory() * 100.0 / memoryBoostData.getTotalMemory()));
			
			// The button label ends with the RAM eligible for boosting, for example " (350.5 MB)"
			// after the resource text.
			boostMemory.setText(resources.getStringResources(R.string.boost_btn_label_text) + " (" + memoryBoostData.getTotalRamElgibleToBoost() + " MB)");
			usedMemory.setText(String.valueOf(memoryBoostData.getUsedMemory()));
			totalMemory.setText("MB /" + memoryBoostData.getTotalMemory() + "MB");
			countRunningApp.setText(String.valueOf(memoryBoostData.getRunningApps().size()));
			
			// This panel is hidden in onCreate and is revealed only once summary data exists.
			memoryBoostUpperPanel.setVisibility(View.VISIBLE);
			
			// Sorting waits until every app has arrived, so the order is set once rather than on
			// each addition.
			appAdapter.sortApps();
			appAdapter.notifyDataSetChanged();
			setProgress(false);
			// The boost button appears only after memoryBoostData is set, which keeps the click
			// handler from running on missing data.
			boostMemory.setVisibility(View.VISIBLE);
		}

		@Override
		public void onEventHappened(Object data) {
			// Each app is appended and shown immediately, so the list fills in while the fetch is
			// still running.
			appAdapter.addRunningApp((Application)data);
			appAdapter.notifyDataSetChanged();	
		}
	};
	
	/**
	 * The adapter reports the RAM of the app just toggled and whether it was selected or cleared.
	 */
	private AppListActionListener onActionInAdapter = new AppListActionListener() {

		@Override
		public void onAppClick(double totalRamSelectedToBoost, boolean isAdd) {
			
			// For example, an eligible total of 200.0 with a 50.25 MB app gives 250.25 when the
			// app is added and 149.75 when it is removed; the result is rounded with Util.round.
			double memoryToClean = Util.round( (isAdd) ? (memoryBoostData.getTotalRamElgibleToBoost() + totalRamSelectedToBoost) : (memoryBoostData.getTotalRamElgibleToBoost() - totalRamSelectedToBoost) );
			boostMemory.setText(resources.getStringResources(R.string.boost_btn_label_text) + " (" + memoryToClean + " MB)");
			// Stored back so the kill toast and the finish screen show the same total as the
			// button.
			memoryBoostData.setTotalRamElgibleToBoost(memoryToClean);
		} };
	
	private View.OnClickListener onBoostClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			if(isAnyAppSelected()) {
				setProgress(true);
				// Passes the full running-app list; the selection state travels on each
				// Application, and onProcessKilled is called when the command finishes.
				eventDispatcher.sendEvent(new Event("KILL_BACKGROUD_PROCESS", mContext, memoryBoostData.getRunningApps()), onProcessKilled);
			} else {
				Toast.makeText(mContext, resources.getStringResources(R.string.boost_select_message), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		fontTypeFace = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.CartoGothicStdBold));
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
		contentView = inflater.inflate(R.layout.activity_memory_boost, null, true);
		setContentView(contentView);

		setTitle("", Gravity.CENTER_HORIZONTAL, R.drawable.back_icon);
		
		setupViews();
		// The panel stays hidden until the first finished fetch callback shows it.
		memoryBoostUpperPanel.setVisibility(View.GONE);
		
		// Both commands are registered here, and onCreate always runs before the onResume that
		// first dispatches them.
		registerCommand("GET_RUNNING_TASKS", RunningAppCommand.class);
		registerCommand("KILL_BACKGROUD_PROCESS", KillBackgroundProcessCommand.class);
		
		// The same banner layout is inflated twice so that header and footer each get their own
		// views; each setter stores the children of one copy.
		View adViewHeader = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setHeaderAdViews(adViewHeader);
		View adViewFooter = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setFooterAdViews(adViewFooter);
		
		// The header and footer are added before setAdapter, which is the order older ListView
		// versions require.
		appList.addHeaderView(adViewHeader);
		appList.addFooterView(adViewFooter);
		
		appAdapter = new MemoryBoosterAppAdapter(getApplicationContext(), onActionInAdapter);
		appList.setAdapter(appAdapter);
	}
	
	private void setHeaderAdViews(View adViewLayout) {
		
		adViewBannerImgHeader = (ImageView)adViewLayout.findViewById(R.id.activity_native_image_logo);
		adViewLayoutHeader = (RelativeLayout)adViewLayout.findViewById(R.id.activity_native_container_ad);
		adViewTitleHeader = (TextView)adViewLayout.findViewById(R.id.activity_native_title_banner);
		adViewDescHeader = (TextView)adViewLayout.findViewById(R.id.activity_native_desc_banner);
	}
	
	private void setFooterAdViews(View adViewLayout) {
		
		adViewBannerImgFooter = (ImageView)adViewLayout.findViewById(R.id.activity_native_image_logo);
		adViewLayoutFooter = (RelativeLayout)adViewLayout.findViewById(R.id.activity_native_container_ad);
		adViewTitleFooter = (TextView)adViewLayout.findViewById(R.id.activity_native_title_banner);
		adViewDescFooter = (TextView)adViewLayout.findViewById(R.id.activity_native_desc_banner);
	}
	
	/**
	 * Starts one ad request for the given placement name; results are routed to a slot only when
	 * the request is still the current header or footer request.
	 */
	private void startAdRequest(PubnativeNetworkRequest request, String place){

		request.start(this, "YOUR_PUBNATIVE_APP_TOKEN", place, new PubnativeNetworkRequest.Listener() {
			
			@Override
			public void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request) {}
			
			@Override
			public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad) {

				// Which request loaded is decided by object identity with the current header and
				// footer requests. An earlier one, left by a resume, fills no slot.
				if (request == adRequestHeader) {
					requestLoaded(true, ad);
				} else if (request == adRequestFooter) {
					requestLoaded(false, ad);
				}
			}

			@Override
			public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception) {
				
				// Uses the same identity rule as a load, so a failure from an older request hides
				// nothing.
				if (request == adRequestHeader) {
					requestFailed(true);
				} else if (request == adRequestFooter) {
					requestFailed(false);
				}
			}
		});
	}
	
	/**
	 * When the ad is null, the slot is left unchanged. Otherwise the slot is shown, its icon is
	 * loaded through Picasso, the title and description get their fonts, and impression tracking
	 * is started on the container.
	 */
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
	
	/**
	 * A failed request hides its whole slot, so no empty banner stays in the list.
	 */
	private void requestFailed(boolean isHeader) {
		
		if (isHeader) {
			adViewLayoutHeader.setVisibility(View.GONE);
		} else {
			adViewLayoutFooter.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The progress indicator is shown right away, and the fetch is posted 500 ms later so the
		// indicator is visible first.
		setProgress(true);
		// Posted on the window, which stays attached when the finish layout replaces boostMemory
		getWindow().getDecorView().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Clearing the adapter first stops a second resume from listing the same apps
				// twice.
				appAdapter.clearApps();
				eventDispatcher.sendEvent(new Event("GET_RUNNING_TASKS", mContext, null), onRunningTask );
			}
		}, 500);
		// delay added to show progress firstly 
		
		adRequestHeader = new PubnativeNetworkRequest();
		adRequestFooter = new PubnativeNetworkRequest();
		startAdRequest(adRequestHeader, "memory_boost_top");
		startAdRequest(adRequestFooter, "memory_boost_bottom");
	}
	
	/**
	 * Binds the summary labels and the list, applies the bold font, and hides and wires the boost
	 * button; it needs fontTypeFace to be loaded already.
	 */
	private void setupViews() {
		
		memoryBoostUpperPanel = (LinearLayout)findViewById(R.id.memoryBoostUpperPanel);
		appList = (ListView) findViewById(R.id.appList);
		usedMemory = (TextView) findViewById(R.id.usedMemory);
		usedMemoryLabel = (TextView) findViewById(R.id.usedMemoryLabel);
		totalMemory = (TextView) findViewById(R.id.totalMemory);
		
		 totalMemory.setTypeface(fontTypeFace);
		 usedMemory.setTypeface(fontTypeFace);
		 usedMemoryLabel.setTypeface(fontTypeFace);
		
		countRunningApp = (TextView) findViewById(R.id.countRunningApp);
		runningAppLabel = (TextView)findViewById(R.id.runningAppLabel);
		
		  countRunningApp.setTypeface(fontTypeFace);
		  runningAppLabel.setTypeface(fontTypeFace);
		 

		boostMemory = (Button) findViewById(R.id.boostMemory);
		boostMemory.setVisibility(View.GONE);
		boostMemory.setOnClickListener(onBoostClick);
		changeActionBarColor(getResources().getColor(R.color.boost_bg_color));
	}
	
	private void addRamUsedCircle(int percentageFilled) {
		
		// The circle is sized from ramCircleRadius; with a radius of 172.8 the third argument is
		// 345.6.
		CircleView ramCircleView = new CircleView(mContext, 1, ramCircleRadius * 2, (float)(Model.deviceHeight * .12), ramCircleRadius, "USED RAM");
		ramCircleView.setFillPercentage(percentageFilled);
		ramCircleView.setId(1002);
		ramIndicatorLayout.addView(ramCircleView);
	}
	
	/**
	 * Stops at the first selected app and returns false for an empty list.
	 */
	private boolean isAnyAppSelected() {
		
		boolean isAnyAppSelected = false;
		
		for(Application app : memoryBoostData.getRunningApps()) {
			
			if(app.isSelected()) {
				isAnyAppSelected = true;
				break;
			}
		}
		
		return isAnyAppSelected;
	}
	
	/**
	 * Counts the apps selected when it is called; the kill toast uses it to report how many
	 * processes were stopped.
	 */
	private int getSizeOfProcessKilled() {
		
		int apps = 0;
		
		for(Application app : memoryBoostData.getRunningApps()) {
			if(app.isSelected()) {
				apps++;
			}
		}
		
		return apps;
	}
	
	/**
	 * Runs when the kill command finishes: hides progress, shows the count and the freed MB, then
	 * switches to the finish screen.
	 */
	private EventCallBack onProcessKilled = new EventCallBack() {

		@Override
		public void onEventHappened(Object data) {
		
			setProgress(false);
			Toast.makeText(mContext, String.valueOf(getSizeOfProcessKilled()) + 
					" " + resources.getStringResources(R.string.process_killed_success_message_first) + " " 
					+ memoryBoostData.getTotalRamElgibleToBoost() + " "
					+ resources.getStringResources(R.string.process_killed_success_message_second), Toast.LENGTH_SHORT).show();
			changeView();
		}
	};
	
	private void changeView() {
		
		// Replaces the whole content, so the list, the boost button and the ad slots are no longer
		// on screen afterwards.
		setContentView(R.layout.memory_booster_finish);
		totalMemoryReleasedValue = (TextView) findViewById(R.id.totalMemoryReleasedValue);
		doneBtn = (Button) findViewById(R.id.doneBtn);
		doneBtn.setOnClickListener(onDoneClicked);
		// The released figure is the eligible total tracked by the selection listener, not a value
		// measured after the kill.
		totalMemoryReleasedValue.setText(String.valueOf(memoryBoostData.getTotalRamElgibleToBoost()) + " MB");
	}
	
	private View.OnClickListener onDoneClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			finish();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		
		// The menu is null when onCreateOptionsMenu has not run yet.
		if(menu != null)
			menu.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.boost_menu, menu);
	
		this.menu = menu;
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean returnValue = true;
	
		switch (item.getItemId()) {

		case android.R.id.home:

			NavUtils.navigateUpFromSameTask(this);
			break;

		case R.id.create_widget:
			startActivity(CreateWidgetActivity.class);
			break;

		case R.id.auto_kill:
			startActivity(AutoKillSettingActivity.class);
			break;

		case R.id.ignore_list :
			startActivity(IgnoreTaskListActivity.class);
			break;

		default:
			// Unhandled items go to the parent, and its result is returned in place of true.
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
	
		return returnValue;
	}

	@Override
	protected void onHomeIconClicked() {
		
		NavUtils.navigateUpFromSameTask(this);
	}
}
