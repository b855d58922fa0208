/*
 * Lists the apps that can be moved to the SD card, moves one through a confirm dialog or the whole
 * list through a button, and opens a second view of apps already on the SD card from which an app
 * can be moved back. On each resume the activity waits 500 ms and sends GET_MOVABLE_APPS to the
 * event dispatcher. The callback stores the result in movableAppData, inserts a separator row at
 * index 0, refreshes the adapter, and only then attaches the click listeners. Every move sends
 * MOVE_APP_TOSDCARD with a list of apps. Two native ad requests fill the header and footer banners
 * of the list. VIEW_STATE records which content view is showing, and back or home uses it to
 * choose between closing the moved-apps view and navigating up.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.symetor.mobiclean.app.adapters.ApplicationAppAdapter;
import com.symetor.mobiclean.app.adapters.MovedAppViewAdapter;
import com.symetor.mobiclean.app.commands.GetMovableApps;
import com.symetor.mobiclean.app.commands.MoveAppCommand;
import com.symetor.mobiclean.app.listeners.MoveSdCardDialogListener;
import com.symetor.mobiclean.app.listeners.RestoreActionListener;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.app.vo.MovableAppData;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.pubnative.PubnativeUtils;
import com.symetor.mobiclean.utils.NotificationManager;
import com.symetor.mobiclean.utils.Util;
import com.symetor.mobiclean.view.AssistingPopupView;
import com.symetor.mobiclean.widgets.ListFooterView;
import com.symetor.mobiclean.widgets.MoveSdCardDialog;
import com.symetor.mobiclean.widgets.StickyListHeaderView;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

public class MoveAppActivity extends PlainParentActivity {

    /**
     * Footer row labelled with the number of apps already on the SD card; it stays hidden until
     * that number is above zero.
     */
    private ListFooterView listFooterView;
    /**
     * Main content view, kept so that resetView can restore it after showMovedApps has replaced
     * the content.
     */
    private View intialView;
    /**
     * "NONE" while the main list is shown and "MOVED" while the moved-apps view is shown;
     * onHomeIconClicked reads it.
     */
    private String VIEW_STATE = "NONE";
    private ListView movableAppsList;
    private Context mContext;
    private ApplicationAppAdapter adapter;
    private Button moveToSDCardBtn;
    private NotificationManager notifier;
    private MoveSdCardDialog dialog;
    /**
     * Set only by showMovedApps, so it is null until the moved-apps view has been opened once.
     */
    private ListView moveAppList;
    private StickyListHeaderView headerMoveItem;
    /**
     * Null until showMovedApps runs; the data callback rebuilds it only when it is non-null.
     */
    private MovedAppViewAdapter movedAppAdapter;
    /**
     * Replaced by each GET_MOVABLE_APPS result; after the callback its movable list holds the
     * separator at index 0 followed by the apps.
     */
    private MovableAppData movableAppData = new MovableAppData();
    private WindowManager windowManager;
    /**
     * Hosting activity, taken from getParent() in onCreate; the cast requires this activity to be
     * embedded in an AppManagerFragmentActivity. It shows and hides the progress indicator.
     */
    private AppManagerFragmentActivity parent;
    /**
     * Replaced on every resume; the request listener compares against this field by identity to
     * find the header slot.
     */
    private PubnativeNetworkRequest adRequestHeader;
	private ImageView adViewBannerImgHeader;
	private RelativeLayout adViewLayoutHeader;
	private TextView adViewTitleHeader;
	private TextView adViewDescHeader;
	private PubnativeNetworkRequest adRequestFooter;
	private ImageView adViewBannerImgFooter;
	private RelativeLayout adViewLayoutFooter;
	private TextView adViewTitleFooter;
	private TextView adViewDescFooter;


    /**
     * Sends the whole movable list, separator row included, in one MOVE_APP_TOSDCARD event with no
     * callback.
     */
    private View.OnClickListener onMoveBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            eventDispatcher.sendEvent(new Event("MOVE_APP_TOSDCARD", mContext, movableAppData.getMovableApps()), null);
        }
    };


    /**
     * Attached by setupListeners only after a data load, so positions always refer to a filled
     * movableAppData.
     */
    private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Counted from the separator below the ad header: the separator never opens a
            // dialog, and a position equal to the size of the movable list (the footer) opens the
            // moved-apps view. That size already counts the separator inserted at index 0.
            position -= movableAppsList.getHeaderViewsCount();
            // Example: with 3 movable apps the list holds 4 entries (separator plus 3), so
            // adjusted positions 1 to 3 open the dialog for an app and position 4 is the
            // moved-apps footer; the ad footer at 5 does nothing.
            if (position == movableAppData.getMovableApps().size()) {

                showMovedApps();
            } else if (position > 0) {

                showDialog(movableAppData.getMovableApps().get(position));
            }
        }
    };

    /**
     * Used by the rows of the moved-apps view: marks the app selected, sends it alone in a
     * one-item list through the same move event, then shows a hint overlay.
     */
    private RestoreActionListener onRestoreAction = new RestoreActionListener() {

        @Override
        public void onRestoreClicked(InstalledApplication app) {

            List<InstalledApplication> appsToMove = new ArrayList<InstalledApplication>();
            app.setSelected(true);
            appsToMove.add(app);
            eventDispatcher.sendEvent(new Event("MOVE_APP_TOSDCARD", mContext, appsToMove), null);
            showAssistingPopup("Tap \"Move\" to move your app back to phone.");
        }
    };

    /**
     * Dismisses the dialog first, then sends the confirmed app alone in a one-item list and shows
     * a hint overlay.
     */
    private MoveSdCardDialogListener moveDialogListener = new MoveSdCardDialogListener() {

        @Override
        public void onPositiveButtonClick(InstalledApplication app) {

            List<InstalledApplication> appsToMove = new ArrayList<InstalledApplication>();
            app.setSelected(true);
            appsToMove.add(app);

            notifier.dismissCustomDialog();
            eventDispatcher.sendEvent(new Event("MOVE_APP_TOSDCARD", mContext, appsToMove), null);
            showAssistingPopup("Tap \"Move\" to move your app to sd card.");
        }
    };


    /**
     * Receives the complete GET_MOVABLE_APPS result; runOnUiThread moves all view updates onto the
     * UI thread.
     */
    private CustomEventCallBack onMovableAppReceived = new CustomEventCallBack() {

        @Override
        public void onEventHappened(final Object data, final boolean isFinished) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    movableAppData = new MovableAppData();
                    movableAppData = (MovableAppData) data;
                    // Size and count are read before the separator is inserted below, so the
                    // header count covers only real apps.
                    headerMoveItem.setSizeText(Util.formatMemory(movableAppData.getMovableAppMem()));
                    headerMoveItem.setCountText(String.valueOf(movableAppData.getMovableApps().size()));
                    headerMoveItem.setLabelText("Movable");
                    headerMoveItem.setVisibility(View.VISIBLE);

                    // separator row shown at the top of the list
                    InstalledApplication installedSeperator = new InstalledApplication();
                    installedSeperator.setAppName("Movable");
                    // The separator's memory-usage field carries the app count, taken while the
                    // list still holds only the apps.
                    installedSeperator.setMemUsage(movableAppData.getMovableApps().size());
                    installedSeperator.setLastModified("-1");

                    // Inserting into the list held by movableAppData shifts every app down by one,
                    // which onListItemClick depends on.
                    movableAppData.getMovableApps().add(0, installedSeperator);
                    // The label is refreshed on every load, but the footer is only ever made
                    // visible here, never hidden again.
                    listFooterView.setLabelText("View moved apps (" + String.valueOf(movableAppData.getOnSdCardApps().size()) + ")");
                    if (movableAppData.getOnSdCardApps().size() > 0)
                        listFooterView.setVisibility(View.VISIBLE);

                    adapter.replaceActualData(movableAppData.getMovableApps());
                    adapter.notifyDataSetChanged();

                    // Rebuilds the moved-apps list only if that view was opened earlier, so it
                    // shows the new on-SD set after a move.
                    if (movedAppAdapter != null) {

                        movedAppAdapter = new MovedAppViewAdapter(mContext, movableAppData.getOnSdCardApps(), onRestoreAction);
                        moveAppList.setAdapter(movedAppAdapter);
                        movedAppAdapter.notifyDataSetChanged();
                    }
                    parent.setProgress(false);
                    // Attaching listeners after the data is in place keeps clicks from indexing an
                    // empty or stale list.
                    setupListeners();
                }
            });


        }

        // Appends one app to the adapter as it arrives. There is no runOnUiThread here, so callers
        // must deliver it on the UI thread.
        @Override
        public void onEventHappened(Object data) {

            adapter.addInstalledApp((InstalledApplication) data);
            adapter.notifyDataSetChanged();
        }

    };


    /**
     * setupViews must run before any load, because the data callback writes to the header, footer
     * and adapter it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated view is kept in intialView so that resetView can reinstate it.
        intialView = inflater.inflate(R.layout.activity_move_app, null);
        setContentView(intialView);
        parent = ((AppManagerFragmentActivity) this.getParent());
        notifier = NotificationManager.getInstance();
        setupViews();
        registerCommand("GET_MOVABLE_APPS", GetMovableApps.class);
        registerCommand("MOVE_APP_TOSDCARD", MoveAppCommand.class);
    }

    /**
     * Each resume reloads the list and starts two fresh ad requests; results from requests started
     * earlier match neither field and are dropped.
     */
    @Override
    protected void onResume() {
    	super.onResume();
        inititiateActivity();
        //Start Ad loading
        adRequestHeader = new PubnativeNetworkRequest();
    	adRequestFooter = new PubnativeNetworkRequest();
    	startAdRequest(adRequestHeader,"app_manager_move_top");
    	startAdRequest(adRequestFooter,"app_manager_move_bottom");
    }
 
    @Override
    public void inititiateActivity() {

        // Posting on the button delays the load by 500 ms; progress is shown just before the event
        // is sent with onMovableAppReceived as callback.
        moveToSDCardBtn.postDelayed(new Runnable() {

            @Override
            public void run() {

                parent.setProgress(true);
                eventDispatcher.sendEvent(new Event("GET_MOVABLE_APPS", mContext, null), onMovableAppReceived);
            }
        }, 500);

    }

    private void setupListeners() {

        movableAppsList.setOnItemClickListener(onListItemClick);
        moveToSDCardBtn.setOnClickListener(onMoveBtnClick);
    }

    /**
     * The ad header makes getHeaderViewsCount() 1. listFooterView is added before the ad footer,
     * so it directly follows the last data row. The adapter starts with null data until the first
     * load.
     */
    private void setupViews() {

        headerMoveItem = (StickyListHeaderView) findViewById(R.id.headerMoveItem);
        movableAppsList = (ListView) findViewById(R.id.movableAppsList);

        moveToSDCardBtn = (Button) findViewById(R.id.moveToSDCardBtn);

        headerMoveItem.setVisibility(View.GONE);
        listFooterView = new ListFooterView(mContext);
        listFooterView.setHeight(2);
        movableAppsList.addFooterView(listFooterView);
        listFooterView.setVisibility(View.GONE);

         // Add ad views
        View adViewHeader = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
        setHeaderAdViews(adViewHeader);
        View adViewFooter =  getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
        setFooterAdViews(adViewFooter);
        movableAppsList.addHeaderView(adViewHeader);
        movableAppsList.addFooterView(adViewFooter);
        
        adapter = new ApplicationAppAdapter(mContext, null);

        movableAppsList.setAdapter(adapter);

    }

    private void setHeaderAdViews(View layoutHeader) {

    	adViewBannerImgHeader = (ImageView) layoutHeader.findViewById(R.id.activity_native_image_logo);
		adViewLayoutHeader = (RelativeLayout) layoutHeader.findViewById(R.id.activity_native_container_ad);
		adViewTitleHeader = (TextView) layoutHeader.findViewById(R.id.activity_native_title_banner);
		adViewDescHeader = (TextView) layoutHeader.findViewById(R.id.activity_native_desc_banner);
	}
    
    private void setFooterAdViews(View layoutFooter) {

    	adViewBannerImgFooter = (ImageView) layoutFooter.findViewById(R.id.activity_native_image_logo);
    	adViewLayoutFooter = (RelativeLayout) layoutFooter.findViewById(R.id.activity_native_container_ad);
    	adViewTitleFooter = (TextView) layoutFooter.findViewById(R.id.activity_native_title_banner);
    	adViewDescFooter = (TextView) layoutFooter.findViewById(R.id.activity_native_desc_banner);
	}
    
    /**
     * Starts the request with a listener that routes the result to the header or footer slot by
     * comparing the request object with the current fields.
     */
    private void startAdRequest(PubnativeNetworkRequest adRequest,String adPlacementId) {
        
                
        adRequest.start(this,"YOUR_PUBNATIVE_APP_TOKEN",adPlacementId,new PubnativeNetworkRequest.Listener() {
            @Override
            public void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request) {
            }

            @Override
            public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad) {
            	System.out.println("Ad loaded");
            	// The result is matched to a slot by identity with adRequestHeader or
            	// adRequestFooter. An earlier request, left by a resume, fills none.
            	if(request == adRequestHeader)
            		requestLoaded(true,ad);
            	else if (request == adRequestFooter)
            		requestLoaded(false,ad);
            }

            @Override
            public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception) {
            	if(request == adRequestHeader)
              	 requestFailed(true);
               else if (request == adRequestFooter)
                	requestFailed(false);
            }
        });
    }
    
    private void requestStarted(boolean isHeader) {
        if(isHeader)
        	adViewLayoutHeader .setVisibility(View.VISIBLE);
        else
        	adViewLayoutFooter .setVisibility(View.VISIBLE);
        	
    }

    /**
     * A null ad leaves the slot unchanged; otherwise the icon is loaded through Picasso, title and
     * text are styled, and tracking starts on the container view.
     */
    private void requestLoaded(boolean isHeader, PubnativeAdModel ad) {
        if (ad != null) {
        	
        	if(isHeader){
        		adViewLayoutHeader .setVisibility(View.VISIBLE);
	            Picasso.with(mContext).load(ad.getIconUrl()).into(adViewBannerImgHeader);
	            adViewTitleHeader.setText(ad.getTitle());
	            adViewTitleHeader.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
	            adViewDescHeader.setText(ad.getDescription());
	            adViewDescHeader.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));
	            PubnativeUtils.setViewStroke(adViewLayoutHeader,mContext);
                ad.startTracking(mContext, adViewLayoutHeader);
        	}else{
        		adViewLayoutFooter .setVisibility(View.VISIBLE);
        		Picasso.with(mContext).load(ad.getIconUrl()).into(adViewBannerImgFooter);
	            adViewTitleFooter.setText(ad.getTitle());
	            adViewTitleFooter.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
	            adViewDescFooter.setText(ad.getDescription());
	            adViewDescFooter.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));
	            PubnativeUtils.setViewStroke(adViewLayoutFooter,mContext);
                ad.startTracking(mContext, adViewLayoutFooter);
        	}
        }
    }

    /**
     * Hides the container of the failed slot so an empty banner does not take up space in the
     * list.
     */
    private void requestFailed(boolean isHeader) {

        if(isHeader)
        	adViewLayoutHeader .setVisibility(View.GONE);
        else
        	adViewLayoutFooter .setVisibility(View.GONE);
    }
    
    
    /**
     * Replaces the whole content view rather than navigating; the title is formatted with the
     * on-SD app count, and a new adapter is built on each call.
     */
    private void showMovedApps() {

        VIEW_STATE = "MOVED";
        getParent().setTitle(String.format(resources.getStringResources(R.string.moved_apps_activity_title), movableAppData.getOnSdCardApps().size()));
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View movedAppsView = inflater.inflate(R.layout.moved_apps_view, null);
        movedAppsView.setFocusableInTouchMode(true);
        setContentView(movedAppsView);
        moveAppList = (ListView) movedAppsView.findViewById(R.id.moveAppList);

        movedAppAdapter = new MovedAppViewAdapter(mContext, movableAppData.getOnSdCardApps(), onRestoreAction);
        moveAppList.setAdapter(movedAppAdapter);
        movedAppAdapter.notifyDataSetChanged();
    }

    /**
     * In the moved-apps view, home returns to the main list instead of leaving the activity.
     */
    @Override
    public void onHomeIconClicked() {

        if (VIEW_STATE.equals("NONE")) {

            NavUtils.navigateUpFromSameTask(this);
        } else {

            resetView();
        }

    }

    private void resetView() {

        VIEW_STATE = "NONE";
        setContentView(intialView);
    }

    /**
     * Back follows the same two-state logic as the home icon.
     */
    @Override
    public void onBackPressed() {

        onHomeIconClicked();
    }


    /**
     * Builds a new dialog on each click, carrying the app so the listener receives it on confirm.
     */
    private void showDialog(InstalledApplication app) {

        dialog = new MoveSdCardDialog(mContext);
        dialog.setTimeMessage(app.getLastModified());
        dialog.setTitleText(app.getAppName());
        dialog.setPositiveBtnLabel("Move");
        dialog.setApp(app);
        dialog.setDialogActionListener(moveDialogListener);

        notifier.showCustomDialoge(mContext, dialog, false, true);

    }

    /**
     * Adds the hint as an overlay window through the application's WindowManager, cached after
     * first use, and removes it after 5000 ms.
     */
    protected void showAssistingPopup(String message) {

        final AssistingPopupView popupView = new AssistingPopupView(mContext, getResources()
                .getDrawable(R.drawable.ic_launcher), message);

        if (windowManager == null)
            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(popupView, Util.getAssistingPopupWindowParams(20));

        popupView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Removes the overlay only while it is still shown.
                if (popupView != null && popupView.isShown())
                    windowManager.removeView(popupView);
            }
        }, 5000);
    }


}
