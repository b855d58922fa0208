/*
 * Scans for junk files (installed-app cache, leftover APK files and app-related junk), shows them
 * grouped in an expandable list under a sticky header, and cleans the entries the user checks.
 * After onCreate, the work runs as a chain of dispatched events, each callback firing the next
 * one: INSTALLED_APP_CACHE, then GET_OBSOLETE_APK, then APPS_LIST_FOR_JUNK. Every stage appends to
 * the shared junkFiles list. The last stage sorts that list, inserts separator rows, hands it to
 * the adapter and only then enables the clean button and scroll tracking. Separately, two native
 * ad requests fill banner views added as list header and footer.
 */
package com.symetor.mobiclean;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.squareup.picasso.Picasso;
import com.symetor.mobiclean.app.adapters.JunkExpandableAdapter;
import com.symetor.mobiclean.app.commands.CleanJunkCommand;
import com.symetor.mobiclean.app.commands.GetAppsForJunkFiles;
import com.symetor.mobiclean.app.commands.GetInstalledAppCacheCommand;
import com.symetor.mobiclean.app.commands.GetObsoleteApks;
import com.symetor.mobiclean.app.listeners.FinishActionViewListener;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.app.vo.JunkFileVO;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.pubnative.PubnativeUtils;
import com.symetor.mobiclean.utils.JunkFileTypeComparator;
import com.symetor.mobiclean.utils.Util;
import com.symetor.mobiclean.widgets.FinishActionView;
import com.symetor.mobiclean.widgets.ListFooterView;
import com.symetor.mobiclean.widgets.StickyListHeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

/**
 *
 * Lists junk files related to installed apps in the system. It also provides a list of apks whose installation file is
 * not removed from the phone.
 *
 */
public class JunkActivity extends ParentActivity {
	
	private Button cleanJunkBtn;
	private View contentView;
	private StickyListHeaderView headerjunkItem;
	private ExpandableListView junkFileList;
	/**
	 * Master list behind the adapter's groups. Separator rows are inserted into it, and the scroll
	 * listener indexes it by group position, so its order must match the adapter's data.
	 */
	private List<JunkFileVO> junkFiles=new ArrayList<JunkFileVO>();
	private List<JunkFileVO> obsoleteFiles=new ArrayList<JunkFileVO>();
	private List<JunkFileVO> appJunkFiles=new ArrayList<JunkFileVO>();
	private JunkExpandableAdapter adapter;
	/**
	 * Set in onCreate before setupViews, which needs it for the footer view and the adapter's
	 * Activity cast.
	 */
	private Context mContext;
	
	private PubnativeNetworkRequest adRequestFooter;
	private PubnativeNetworkRequest adRequestHeader;
	private ImageView adViewBannerImgFooter;
	private ImageView adViewBannerImgHeader;
	private RelativeLayout adViewLayoutFooter;
	private RelativeLayout adViewLayoutHeader;
	private TextView adViewTitleFooter, adViewDescFooter;
	private TextView adViewTitleHeader, adViewDescHeader;
	
	private ExpandableListView.OnChildClickListener onChildClickListener=new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			
			return false;
		}
	};
	
	private View.OnClickListener onCleanJunkClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only dispatches the clean command when at least one entry or app is ticked;
			// otherwise a toast asks the user to select something.
			if(isAnyAppSelected()){
				setProgress(true);
				eventDispatcher.sendEvent(new Event("CLEAN_JUNK_COMMAND", mContext, junkFiles), onCleanJunk);
			}else{
				Toast.makeText(mContext, resources.getStringResources(R.string.clean_select_message), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private FinishActionViewListener onFinishViewDone = new FinishActionViewListener() {
		
		@Override
		public void onDoneClick() {
			finish();
		}
	};
	
	private EventCallBack onCleanJunk=new EventCallBack() {
		
		@Override
		public void onEventHappened(Object data) {
			// Runs once cleaning completes. It refreshes the adapter from junkFiles, then replaces
			// the whole screen with a finish view whose Done button closes the activity.
			setProgress(false);
			adapter.replaceActualData(junkFiles);
			adapter.notifyDataSetChanged();
			
			FinishActionView finishActionView = new FinishActionView(mContext);	//Show Finish View after clean
			finishActionView.setTitle("Junk cleared");
			finishActionView.setActionListener(onFinishViewDone);
			setContentView(finishActionView);
		}
	};
	
	private EventCallBack onAppCacheData=new EventCallBack() {
		
		@Override
		public void onEventHappened(Object data) {
			//For getting cache data for installed app
			if(((JunkFileVO)data).getApps().size()>0){
				junkFiles.add((JunkFileVO)data);
				adapter.addJunkFile((JunkFileVO)data);
			}
			// The next stage is dispatched through runOnUiThread so the request starts from the UI
			// thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					//For getting obsolete apks left on the phone
					eventDispatcher.sendEvent(new Event("GET_OBSOLETE_APK", mContext, null), onObsoleteData);
					
				}
			});
			
		}
	};
	
	private CustomEventCallBack	onObsoleteData=new CustomEventCallBack() {
		
		@Override
		public void onEventHappened(Object data) {
			//For listing each separate file of Obsolete Apks
			adapter.addJunkFile((JunkFileVO) data);
			adapter.notifyDataSetChanged();
			
		}
		
		@Override
		public void onEventHappened(Object data, boolean isLast) {
			//Once we got all obsolete Apk ADD them into Junk List and Fetch App details for junk
			obsoleteFiles=(List<JunkFileVO>)data;
			junkFiles.addAll((List<JunkFileVO>)data);
			eventDispatcher.sendEvent(new Event("APPS_LIST_FOR_JUNK", mContext, null), onAppJunkData);
		}
	};
	
	private CustomEventCallBack onAppJunkData=new CustomEventCallBack() {
		
		@Override
		public void onEventHappened(Object data, boolean isLast) {
			
			// Final stage: the full list is in, so the sticky header can be shown.
			headerjunkItem.setVisibility(View.VISIBLE);
			//Once we are done with all Calculation for junk files, list in Expandable view according to Categories
			appJunkFiles=(List<JunkFileVO>)data;
			junkFiles.addAll((List<JunkFileVO>)data);
			// Sorting groups the entries by type before the separators below are placed by index.
			Collections.sort(junkFiles, new JunkFileTypeComparator());
			
			if(getAppsCount("Cache")>0){	//Add separators
				JunkFileVO cacheSeparator=new JunkFileVO();
				cacheSeparator.setTitle("Cache");
				cacheSeparator.setType("Cache");
				// The separator goes to index 0, so the cache group always heads the list when
				// cache entries exist.
				junkFiles.add(0, cacheSeparator);
			}
			
			if(getAppsCount("Obsolete apks")>0){
				JunkFileVO obsoleteSeparator=new JunkFileVO();
				obsoleteSeparator.setTitle("Obsolete Apks");
				obsoleteSeparator.setType("Obsolete apks");
				// getCount subtracts one for the cache separator. Example: separator plus 2 cache
				// entries gives getCount 2, so the obsolete separator goes to index 3, just past
				// those entries if they sit at the front after sorting. With no cache entries,
				// getCount gives -1 and the insert index is 0.
				junkFiles.add(getCount("Cache")+1, obsoleteSeparator);
			}
			
			// Separators are only added when entries of their type exist, so an empty list here
			// means nothing was found by any stage.
			if(junkFiles.size() > 0){
				String headerType=junkFiles.get(0).getType();
				headerjunkItem.setLabelText(headerType);
				headerjunkItem.setSizeText(getSize(headerType));
				headerjunkItem.setCountText(""+getCount(headerType));
				adapter.replaceActualData(junkFiles);
				adapter.notifyDataSetChanged();
				// Click and scroll listeners are attached only after data is ready, so the clean
				// button does nothing while scanning.
				setListeners();	
			}else{
				FinishActionView finishActionView = new FinishActionView(mContext);	//Show Finish View when no junk data found
				finishActionView.setTitle("No junk found");
				finishActionView.setActionListener(onFinishViewDone);
				setContentView(finishActionView);
			}
			
			// Progress is cleared on both branches, including when the no-junk finish view
			// replaces the screen.
			setProgress(false);
		}

		@Override
		public void onEventHappened(Object data) {
			//For listing each separate file
			adapter.addJunkFile((JunkFileVO) data);
			adapter.notifyDataSetChanged();
			
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater=(LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		contentView=inflater.inflate(R.layout.activity_junk, null, true);
		setContentView(contentView);
		setTitle(resources.getStringResources(R.string.title_activity_junk), Gravity.CENTER_HORIZONTAL, R.drawable.back_icon);
		mContext=this;
		setupViews();
		
		// The command names registered here must match the strings used in every Event sent by
		// this class.
		registerCommand("INSTALLED_APP_CACHE", GetInstalledAppCacheCommand.class);
		registerCommand("APPS_LIST_FOR_JUNK", GetAppsForJunkFiles.class);
		registerCommand("GET_OBSOLETE_APK", GetObsoleteApks.class);
		registerCommand("CLEAN_JUNK_COMMAND", CleanJunkCommand.class);

		// Starts from an empty list so the three stages build it up from scratch.
		junkFiles.clear();
		setProgress(true);
		// The first scan is delayed 500 ms, posted through the button's view after the progress
		// indicator is shown.
		cleanJunkBtn.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				eventDispatcher.sendEvent(new Event("INSTALLED_APP_CACHE", mContext, null), onAppCacheData);
			}
		}, 500l);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fresh request objects on each resume. The load and fail callbacks compare against these
		// fields, so only the newest pair can fill the banners.
		adRequestHeader = new PubnativeNetworkRequest();
		adRequestFooter = new PubnativeNetworkRequest();
		
		startAdRequest(adRequestHeader,"junk_files_top");
		startAdRequest(adRequestFooter,"junk_files_bottom");
	}
	
	private void setListeners(){
		junkFileList.setOnChildClickListener(onChildClickListener);
		cleanJunkBtn.setOnClickListener(onCleanJunkClick);
		junkFileList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(junkFiles !=null && junkFiles.size() > 0){
					// Maps the first visible flat position to its group index and uses that index
					// straight into junkFiles. A group of -1 leaves the header unchanged.
					int group=ExpandableListView.getPackedPositionGroup(junkFileList.getExpandableListPosition(firstVisibleItem));
					
					if(group!=-1){
						String type=junkFiles.get(group).getType();
						headerjunkItem.setLabelText(type);
						headerjunkItem.setSizeText(getSize(type));
						// The header shows the label, the summed size and the count of the type of
						// whichever group is at the top.
						headerjunkItem.setCountText(""+getCount(type));
					}
				}
			}
		});
	}
	
	private void setupViews(){
		headerjunkItem=(StickyListHeaderView)findViewById(R.id.headerJunkItem);
		headerjunkItem.setVisibility(View.GONE);
		junkFileList=(ExpandableListView)findViewById(R.id.junkFileList);
		junkFileList.setGroupIndicator(null);
		junkFileList.setDivider(null);
		junkFileList.setDividerHeight(0);
		cleanJunkBtn=(Button)findViewById(R.id.cleanJunkBtn);
		
		ListFooterView listFooterView = new ListFooterView(mContext);
		listFooterView.setBackgroundColor(getResources().getColor(R.color.transparent));
		listFooterView.setHeight(6);
		// The footer view gives 6 units of padding at the end of the list. It is added before the
		// ad footer, so it sits above it.
		junkFileList.addFooterView(listFooterView);
		
		View adViewHeader = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setHeaderAdViews(adViewHeader);
		View adViewFooter = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setFooterAdViews(adViewFooter);
		
		junkFileList.addHeaderView(adViewHeader);
		junkFileList.addFooterView(adViewFooter);
		
		// The adapter is set after the header and footer views are added to the list.
		adapter=new JunkExpandableAdapter((Activity)mContext);
		junkFileList.setAdapter(adapter);
	}
	
	private void setHeaderAdViews(View view){
		adViewBannerImgHeader = (ImageView) view.findViewById(R.id.activity_native_image_logo);
        // The header and footer banners use the same layout, so the same ids resolve to different
        // views depending on which inflated root is searched.
        adViewLayoutHeader = (RelativeLayout) view.findViewById(R.id.activity_native_container_ad);
        adViewTitleHeader = (TextView) view.findViewById(R.id.activity_native_title_banner);
        adViewDescHeader = (TextView) view.findViewById(R.id.activity_native_desc_banner);
	}
	
	private void setFooterAdViews(View view){
		adViewBannerImgFooter = (ImageView) view.findViewById(R.id.activity_native_image_logo);
        adViewLayoutFooter = (RelativeLayout) view.findViewById(R.id.activity_native_container_ad);
        adViewTitleFooter = (TextView) view.findViewById(R.id.activity_native_title_banner);
        adViewDescFooter = (TextView) view.findViewById(R.id.activity_native_desc_banner);
		
	}
	
	private void startAdRequest(final PubnativeNetworkRequest adRequest,String placementId){
		adRequest.start(this, "YOUR_PUBNATIVE_APP_TOKEN", placementId, new PubnativeNetworkRequest.Listener() {
			
			@Override
			public void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request) {
				
			}
			
			@Override
			public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad) {
				System.out.println("Ad loaded");
				// The request is matched by identity with the current header and footer requests.
				// Both fields are reassigned in onResume before start, so an earlier request fills
				// no slot.
				if(request == adRequestHeader){
					requestLoaded(true, ad);
				}else if (request == adRequestFooter){
					requestLoaded(false, ad);
				}
			}
			
			@Override
			public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception) {
				if(request == adRequestHeader){
					requestFailed(true);
				}else if (request == adRequestFooter){
					requestFailed(false);
				}
			}
		});
	}
	
	private void requestStarted(boolean isHeader){
		if(!isHeader){
			adViewLayoutFooter.setVisibility(View.VISIBLE);
		}
	}
	
	private void requestLoaded(boolean isHeader, PubnativeAdModel ad){
		// A null ad leaves the banner as it is.
		if(ad != null){
			if(isHeader){
				adViewLayoutHeader.setVisibility(View.VISIBLE);
				// Picasso loads the icon asynchronously into the image view. Titles and
				// descriptions use the app's custom typefaces.
				Picasso.with(mContext).load(ad.getIconUrl()).into(adViewBannerImgHeader);
				adViewTitleHeader.setText(ad.getTitle());
				adViewTitleHeader.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
				adViewDescHeader.setText(ad.getDescription());
				adViewDescHeader.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));
				
				PubnativeUtils.setViewStroke(adViewLayoutHeader, mContext);
				// Tracking is registered on the whole container, so the full banner counts for
				// impressions and clicks.
				ad.startTracking(mContext, adViewLayoutHeader);
			}else{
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
	 * A failed request hides only its own banner; the other one is not touched.
	 */
	private void requestFailed(boolean isHeader){
		if(isHeader){
			adViewLayoutHeader.setVisibility(View.GONE);
		}else{
			adViewLayoutFooter.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Counts entries of the type, ignoring case, then subtracts one for the separator row of that
	 * type. Example: separator plus 4 "Cache" entries gives 4. A type with no rows gives -1.
	 */
	private int getCount(String type){
		Iterator<JunkFileVO> junkIterator=junkFiles.iterator();
		int count=0;
		while(junkIterator.hasNext()){
			JunkFileVO tempJunk=junkIterator.next();
			if(tempJunk.getType().equalsIgnoreCase(type)){
				count++;
			}
		}
		return count-1;
	}
	
	/**
	 * Same match as getCount, but without the subtraction. It runs before separators exist, so it
	 * counts real entries only and decides whether a separator is needed.
	 */
	private int getAppsCount(String type){
		Iterator<JunkFileVO> junkIterator=junkFiles.iterator();
		int count=0;
		while(junkIterator.hasNext()){
			JunkFileVO tempJunk=junkIterator.next();
			if(tempJunk.getType().equalsIgnoreCase(type)){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Adds up getTotalMem of every entry of the type, ignoring case, and formats the total for
	 * display. Separator rows with a matching type are included in the sum.
	 */
	private String getSize(String type){
		Iterator<JunkFileVO> junkIterator=junkFiles.iterator();
		double size=0;
		while(junkIterator.hasNext()){
			JunkFileVO tempJunk=junkIterator.next();
			if(tempJunk.getType().equalsIgnoreCase(type)){
				size+=tempJunk.getTotalMem();
			}
		}
		return Util.formatMemory(size);
	}
	
	private boolean isAnyAppSelected(){
		Iterator<JunkFileVO> junkIterator=junkFiles.iterator();
		while(junkIterator.hasNext()){
			JunkFileVO tempJunk=junkIterator.next();
			// True as soon as any entry in junkFiles, or any file of one, is checked.
			if(tempJunk.isChecked()){
				return true;
			}
			// Checks each app inside an entry, so a partial selection still allows cleaning.
			for(InstalledApplication app : tempJunk.getApps()){
				if(app.isSelected()){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal;
		switch(item.getItemId()){
			// The toolbar home button navigates up within the task instead of just finishing.
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				returnVal = true;
				break;
			default:
				returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}

	@Override
	protected void onHomeIconClicked() {
		// The custom title bar's back icon uses the same up navigation as the menu home item.
		NavUtils.navigateUpFromSameTask(this);
	}
}
