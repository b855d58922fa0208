/*
 * Shows the saved list of ignored apps, which is stored as JSON under the "IGNORE_APP_LIST"
 * preference, lets the user drop entries from it, and fills one native ad banner above the list
 * and one below it. onCreate prepares the Gson instance and the list type, then calls setupView,
 * which attaches the two banner views to the ListView and keeps each banner's child views in its
 * own header or footer fields. Each onResume reloads the list from preferences, builds a new
 * adapter over it and starts two ad requests. Each ad callback goes to requestLoaded or
 * requestFailed by checking whether it came from the current header request or the current footer
 * request. A click on an entry removes it and writes the shorter list back to preferences.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.free.antivirus.App;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.symetor.mobiclean.app.adapters.IgnoredListAdapter;
import com.symetor.mobiclean.app.listeners.IgnoreListActionListener;
import com.symetor.mobiclean.pubnative.PubnativeUtils;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.widgets.StickyListHeaderView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

/**
 * Ignored memory list screen
 */
public class IgnoredListActivity extends ParentActivity {

    private ListView ignoredList;
    private StickyListHeaderView headerignoreTask;
    private IgnoredListAdapter adapter;
    /**
     * Starts out empty and is replaced on every resume by the list read from preferences.
     */
    private List<App> ignoredDataList = new ArrayList<>();

    private Context mContext;
    private SharedPreferenceManager prefManager;
    private Gson gson;
    /**
     * Holds the generic List<App> type so that Gson can rebuild App objects rather than plain
     * maps.
     */
    Type listType;

    private ImageView adViewBannerImgHeader, adViewBannerImgFooter;
    private TextView adViewTitleHeader, adViewDescHeader, adViewTitleFooter, adViewDescFooter;
    private RelativeLayout adViewLayoutHeader, adViewLayoutFooter;
    private PubnativeNetworkRequest adRequestHeader, adRequestFooter;

    public IgnoredListActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_task_list);
        mContext = this;

        prefManager = new SharedPreferenceManager(mContext);
        gson = new GsonBuilder().setPrettyPrinting().create();
        // The anonymous TypeToken subclass keeps the List<App> type argument, which erasure would
        // otherwise lose.
        listType = new TypeToken<List<App>>() {
        }.getType();

        setTitle(resources.getStringResources(R.string.title_activity_ignore_task_list), Gravity.CENTER, R.drawable.back_icon);
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gson returns null for a null or empty string, so a list that was never saved falls back
        // to an empty one below.
        ignoredDataList = gson.fromJson(prefManager.getStringData("IGNORE_APP_LIST"), listType);
        if (ignoredDataList == null) {
            ignoredDataList = new ArrayList<>();
        }
        headerignoreTask.setCountText(ignoredDataList.size() + "");
        headerignoreTask.setLabelText("Saved List");

        // A new adapter is built on each resume so that it wraps the list object just loaded; the
        // click listener changes that same object.
        adapter = new IgnoredListAdapter(mContext, ignoredDataList, appListListener);
        ignoredList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Ads Implementation.
        adRequestHeader = new PubnativeNetworkRequest();
        adRequestFooter = new PubnativeNetworkRequest();
        startAdRequest(adRequestHeader, "memory_boost_ignorelist_top");
        startAdRequest(adRequestFooter, "memory_boost_ignorelist_bottom");
    }

    private void setupView() {
        ignoredList = (ListView) findViewById(R.id.ignoreTaskList);
        headerignoreTask = (StickyListHeaderView) findViewById(R.id.headerignoreTask);

        // Inflates the same banner layout twice with no parent, so the header and footer are
        // separate view trees that the ListView attaches itself.
        View adViewHeader = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
        setHeaderAdViews(adViewHeader);

        View adViewFooter = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
        setFooterAdViews(adViewFooter);

        // This runs in onCreate, before setAdapter is called in onResume; older platform versions
        // require header and footer views to be added before the adapter is set.
        ignoredList.addHeaderView(adViewHeader);
        ignoredList.addFooterView(adViewFooter);
    }

    private void setHeaderAdViews(View adView) {
        adViewBannerImgHeader = (ImageView) adView.findViewById(R.id.activity_native_image_logo);
        adViewLayoutHeader = (RelativeLayout) adView.findViewById(R.id.activity_native_container_ad);
        adViewTitleHeader = (TextView) adView.findViewById(R.id.activity_native_title_banner);
        adViewDescHeader = (TextView) adView.findViewById(R.id.activity_native_desc_banner);
    }

    private void setFooterAdViews(View adView) {
        adViewBannerImgFooter = (ImageView) adView.findViewById(R.id.activity_native_image_logo);
        adViewLayoutFooter = (RelativeLayout) adView.findViewById(R.id.activity_native_container_ad);
        adViewTitleFooter = (TextView) adView.findViewById(R.id.activity_native_title_banner);
        adViewDescFooter = (TextView) adView.findViewById(R.id.activity_native_desc_banner);
    }

    /**
     * Removes the clicked entry from the list the adapter shows and then saves the whole list
     * again. For example, with three saved apps, clicking position 1 leaves two entries, stores
     * them as JSON and sets the count to "2".
     */
    private IgnoreListActionListener appListListener = new IgnoreListActionListener() {
        @Override
        public void onAppClick(int position) {
            ignoredDataList.remove(position);
            prefManager.setStringData("IGNORE_APP_LIST", gson.toJson(ignoredDataList));
            adapter.notifyDataSetChanged();
            headerignoreTask.setCountText(ignoredDataList.size() + "");
        }
    };

    /*
     * Ad Request & Callback Implementation
     */
    private void startAdRequest(PubnativeNetworkRequest pnRequest, String slot) {
        // One listener serves both slots and tells them apart by object identity rather than by
        // the slot name.
        final PubnativeNetworkRequest.Listener listener = new PubnativeNetworkRequest.Listener() {
            @Override
            public void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request) {
            }

            @Override
            public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel adModel) {
                // Only the current requests fill their slots; an earlier one left by a resume is dropped.
                if (request == adRequestHeader) {
                    requestLoaded(true, adModel);
                } else if (request == adRequestFooter) {
                    requestLoaded(false, adModel);
                }
            }

            @Override
            public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception ex) {
                if (request == adRequestHeader) {
                    requestFailed(true);
                } else if (request == adRequestFooter) {
                    requestFailed(false);
                }
            }
        };
        // Each request names its ad slot, either the top one or the bottom one, and reports to the
        // listener above.
        pnRequest.start(IgnoredListActivity.this, "YOUR_PUBNATIVE_APP_TOKEN", slot, listener);
    }

    private void requestLoaded(boolean isHeader, PubnativeAdModel adModel) {
        // A null model leaves the banner as it is, so it is neither shown nor hidden.
        if (adModel != null) {
            if (isHeader) {
                adViewLayoutHeader.setVisibility(View.VISIBLE);

                // Picasso fetches the icon from its URL in the background and sets it on the
                // ImageView when it arrives.
                Picasso.with(mContext)
                        .load(adModel.getIconUrl())
                        .into(adViewBannerImgHeader);
                adViewTitleHeader.setText(adModel.getTitle());
                adViewTitleHeader.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
                adViewDescHeader.setText(adModel.getDescription());
                adViewDescHeader.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));

                PubnativeUtils.setViewStroke(adViewLayoutHeader, mContext);
                // Hands the ad's container view to the ad model so that it can track the ad on
                // that view.
                adModel.startTracking(mContext, adViewLayoutHeader);
            } else {
                // Does the same as the header branch, but on the footer banner's views.
                adViewLayoutFooter.setVisibility(View.VISIBLE);

                Picasso.with(mContext)
                        .load(adModel.getIconUrl())
                        .into(adViewBannerImgFooter);
                adViewTitleFooter.setText(adModel.getTitle());
                adViewTitleFooter.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
                adViewDescFooter.setText(adModel.getDescription());
                adViewDescFooter.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));

                PubnativeUtils.setViewStroke(adViewLayoutFooter, mContext);
                adModel.startTracking(mContext, adViewLayoutFooter);
            }
        }
    }

    private void requestFailed(boolean isHeader) {
        if (isHeader) {
            // GONE also removes the banner's space, so the list shows no blank area where the
            // failed ad would be.
            adViewLayoutHeader.setVisibility(View.GONE);
        } else {
            adViewLayoutFooter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onHomeIconClicked() {
        super.onHomeIconClicked();
        // The home icon closes this screen after the parent class has handled the click.
        finish();
    }

}
