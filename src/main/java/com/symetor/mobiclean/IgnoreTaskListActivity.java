/*
 * Shows the tasks saved in the ignore list and lets the user remove them, with a native ad slot
 * above and below the list. The list is stored in shared preferences under "IGNORE_TASK_LIST" as
 * Gson JSON. onResume reads it again, builds a new adapter and updates the sticky header count, so
 * the screen reflects the stored list each time it returns to the foreground. appListListener
 * removes entries by editing the in-memory list, saving it back and refreshing the adapter and
 * count. Each resume also starts new Pubnative requests for the header and footer slots, and their
 * shared listener fills or hides the matching views prepared in setupView.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.symetor.mobiclean.app.adapters.IgnoreTaskListAdapter;
import com.symetor.mobiclean.app.listeners.IgnoreListActionListener;
import com.symetor.mobiclean.app.vo.IgnoreTaskVO;
import com.symetor.mobiclean.pubnative.PubnativeUtils;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.widgets.StickyListHeaderView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

/**
 * This activity display tasks which are in ignore task list. User can 
 * remove task from the tasklist from this screen.
 */
public class IgnoreTaskListActivity extends ParentActivity {
	private ListView ignoreTaskList;
	private IgnoreTaskListAdapter adapter;
	/**
	 * Starts empty but is replaced by the parsed list on every onResume.
	 */
	private List<IgnoreTaskVO> ignoreTaskDataList = new ArrayList<IgnoreTaskVO>();
	private Context mContext;
	private SharedPreferenceManager prefManager;
	 Type listType;
	private Gson gson;
	private StickyListHeaderView headerignoreTask;
	private PubnativeNetworkRequest adRequestHeader;
	private PubnativeNetworkRequest adRequestFooter;
	private RelativeLayout adViewLayoutHeader;
	private RelativeLayout adViewLayoutFooter;
	private ImageView adViewBannerImgHeader;
	private TextView adViewTitleHeader;
	private TextView adViewDescHeader;
	private ImageView adViewBannerImgFooter;
	private TextView adViewTitleFooter;
	private TextView adViewDescFooter;

	public IgnoreTaskListActivity() {
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ignore_task_list);
		
		mContext = this;
		prefManager = new SharedPreferenceManager(mContext);
		gson = new GsonBuilder().setPrettyPrinting().create();
		listType = new TypeToken<List<IgnoreTaskVO>>() {
		}.getType();
		setTitle(resources.getStringResources(R.string.title_activity_ignore_task_list), Gravity.CENTER, R.drawable.back_icon);
		// Must run in onCreate, before onResume, because onResume uses headerignoreTask and
		// ignoreTaskList.
		setupView();		
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
			String ignoreTaskListStr = prefManager.getStringData("IGNORE_TASK_LIST");
			// Parsed fresh on each resume, replacing the list the previous adapter used.
			ignoreTaskDataList = gson.fromJson(ignoreTaskListStr, listType);
			
			// The count is the list size as text, so three saved tasks show "3".
			headerignoreTask.setCountText(""+ignoreTaskDataList.size());
			headerignoreTask.setLabelText("Saved List");
		// The adapter is given the click listener, so row actions reach appListListener with a row
		// position.
		adapter = new IgnoreTaskListAdapter(mContext, ignoreTaskDataList,appListListener);
		ignoreTaskList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// New requests replace the previous ones on every resume. The listener tells header from
		// footer by comparing against the current adRequestHeader and adRequestFooter fields.
		adRequestHeader = new PubnativeNetworkRequest();
		adRequestFooter = new PubnativeNetworkRequest();
		// The placement id is what separates the top ad from the bottom ad on the ad service.
		startAdRequest(adRequestHeader, "memory_boost_ignorelist_top");
		startAdRequest(adRequestFooter, "memory_boost_ignorelist_bottom");
	}

	/**
	 * This method used to setup the views in this screen.
	 */
	private void setupView() {
		ignoreTaskList = (ListView) findViewById(R.id.ignoreTaskList);
		headerignoreTask=(StickyListHeaderView)findViewById(R.id.headerignoreTask);
		
		// The same layout is inflated twice so the header and the footer get independent view
		// trees.
		View adViewHeader = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setHeaderAdViews(adViewHeader);
		
		View adViewFooter = getLayoutInflater().inflate(R.layout.common_adview_banner_layout, null);
		setFooterAdViews(adViewFooter);
		
		// The header and footer are added here in onCreate, before setAdapter runs in onResume,
		// which older ListView versions require.
		ignoreTaskList.addHeaderView(adViewHeader);
		ignoreTaskList.addFooterView(adViewFooter);
	}
	private void setHeaderAdViews(View adview)
	{
		// Both inflated trees use the same ids, but the lookup is scoped to the given view, so the
		// header and footer references do not mix.
		adViewBannerImgHeader= (ImageView) adview.findViewById(R.id.activity_native_image_logo);
		adViewLayoutHeader=(RelativeLayout)adview.findViewById(R.id.activity_native_container_ad);
		adViewTitleHeader = (TextView) adview.findViewById(R.id.activity_native_title_banner);
		adViewDescHeader = (TextView) adview.findViewById(R.id.activity_native_desc_banner);
	}
	private void setFooterAdViews(View adview)
	{
		adViewBannerImgFooter= (ImageView) adview.findViewById(R.id.activity_native_image_logo);
		adViewLayoutFooter=(RelativeLayout)adview.findViewById(R.id.activity_native_container_ad);
		adViewTitleFooter = (TextView) adview.findViewById(R.id.activity_native_title_banner);
		adViewDescFooter = (TextView) adview.findViewById(R.id.activity_native_desc_banner);
	}
	
	private void startAdRequest(PubnativeNetworkRequest adRequest, String placementId) {
		// Start the request to Pubnative servers
		adRequest.start(this,"YOUR_PUBNATIVE_APP_TOKEN", placementId, new PubnativeNetworkRequest.Listener() {

			@Override
			public void onPubnativeNetworkRequestStarted(
					PubnativeNetworkRequest request) {
			}

			@Override
			public void onPubnativeNetworkRequestLoaded(
					PubnativeNetworkRequest request, PubnativeAdModel ad) {
				// Identity check against the current requests: an earlier one, left by a resume
				// before it ended, fills no slot.
				if (request == adRequestHeader) {
					requestLoaded(true, ad);
				} else if (request == adRequestFooter)
					requestLoaded(false, ad);
			}

			@Override
			public void onPubnativeNetworkRequestFailed(
					PubnativeNetworkRequest request, Exception ex) {
				// A failure from a request that has been replaced is ignored in the same way, so
				// it cannot hide a slot filled by a newer request.
				if (request == adRequestHeader) {
					requestFailed(true);
				} else if (request == adRequestFooter)
					requestFailed(false);
			}
		});
	}

	private void requestLoaded(boolean isHeaderAd, PubnativeAdModel ad) {
		// A null ad changes nothing, so the slot keeps its current visibility.
		if (ad != null) {
			if(isHeaderAd)
			{
				adViewLayoutHeader.setVisibility(View.VISIBLE);
				// Picasso loads the icon from its URL asynchronously into the header image view.
				Picasso.with(mContext).load(ad.getIconUrl()).into(adViewBannerImgHeader);
				adViewTitleHeader.setText(ad.getTitle());
				adViewTitleHeader.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
				adViewDescHeader.setText(ad.getDescription());
				adViewDescHeader.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));
				PubnativeUtils.setViewStroke(adViewLayoutHeader, mContext);
				// Registers the header container with the ad so the ad library can track it.
				ad.startTracking(mContext, adViewLayoutHeader);
			}else
			{
				adViewLayoutFooter.setVisibility(View.VISIBLE);
				Picasso.with(mContext).load(ad.getIconUrl()).into(adViewBannerImgFooter);
				adViewTitleFooter.setText(ad.getTitle());
				adViewTitleFooter.setTypeface(getTypeFace(R.string.MyriadProBoldCond));
				adViewDescFooter.setText(ad.getDescription());
				adViewDescFooter.setTypeface(getTypeFace(R.string.MyriadPro_Semibold));
				PubnativeUtils.setViewStroke(adViewLayoutFooter, mContext);
				// Registers the footer container with the ad so the ad library can track it.
				ad.startTracking(mContext, adViewLayoutFooter);
			}
		}
		
	}

	private void requestFailed(boolean isHeaderAd) {
		if(isHeaderAd)
		{
			// GONE collapses the slot, so the list shows no empty space where the ad would be.
			adViewLayoutHeader.setVisibility(View.GONE);
		}else
		adViewLayoutFooter.setVisibility(View.GONE);
	}
	
	/**
	 * Handles a click on a task row's action. The task is removed from the
	 * ignore list and the saved list is updated.
	 */
	private IgnoreListActionListener appListListener = new IgnoreListActionListener() {

		@Override
		public void onAppClick(int position) {
			// position indexes ignoreTaskDataList directly; a value outside 0 to size minus 1
			// throws IndexOutOfBoundsException.
			ignoreTaskDataList.remove(position);
			// The whole remaining list is saved again; for example, removing index 1 from three
			// tasks stores two, and the count then shows "2".
			prefManager.setStringData("IGNORE_TASK_LIST", gson.toJson(ignoreTaskDataList));
			adapter.notifyDataSetChanged();
			headerignoreTask.setCountText(""+ignoreTaskDataList.size());
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.ignore_task_list, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case R.id.add_icon:
			startActivity(AddTaskToIgnoreListActivity.class);
			break;
		default:
			// Items other than the add icon go to the parent's handling, and its result is
			// returned.
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}

	@Override
	protected void onHomeIconClicked() {
		super.onHomeIconClicked();
		// The home icon simply finishes this screen, returning to whatever is below it in the back
		// stack.
		finish();
	}

}
