/*
 * Builds the main dashboard as a FrameLayout: a header with today's and total cleaned amounts, a
 * large storage circle, a smaller RAM circle, an arc, and four action items placed along that arc.
 * Callers set the storage and RAM percentages first, then call validateLayout, which reads saved
 * counters and auto-kill settings from shared preferences and sizes everything from Model's device
 * dimensions. Every circle and action item shares one click listener that maps its numeric view id
 * to the activity to start, so the ids set in validateLayout and the switch cases must stay in
 * step.
 */
package com.symetor.mobiclean.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.symetor.mobiclean.AppManagerFragmentActivity;
import com.symetor.mobiclean.JunkActivity;
import com.symetor.mobiclean.MemoryBoostActivity;
import com.symetor.mobiclean.R;
import com.symetor.mobiclean.SecurityActivity;
import com.symetor.mobiclean.app.vo.AutoKillSettingVO;
import com.symetor.mobiclean.model.Model;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.utils.Util;

public class MainScreen extends FrameLayout {

	private Context mContext;
	/**
	 * Reused by the click listener for each launch; it holds the last intent started.
	 */
	private Intent intent;
	private Gson gson = new Gson();
	/**
	 * Fill level for the storage circle, read only when validateLayout builds that circle, so
	 * setting it afterwards does not change what is shown.
	 */
	private float storagePercentage;
	/**
	 * Fill level for the RAM circle, also compared with the saved memory limit to decide the
	 * Memory Boost badge; like storage, only read inside validateLayout.
	 */
	private float ramPercentage;
	private SharedPreferenceManager prefManager;
	
	public MainScreen(Context context) {
		super(context);
		mContext = context;
		prefManager = new SharedPreferenceManager(mContext);
	}

	public float getStoragePercentage() {
		return storagePercentage;
	}

	public void setStoragePercentage(float storagePercentage) {
		this.storagePercentage = storagePercentage;
	}

	public float getRamPercentage() {
		return ramPercentage;
	}

	public void setRamPercentage(float ramPercentage) {
		this.ramPercentage = ramPercentage;
	}

	/**
	 * Adds a new set of child views each time it runs without removing earlier ones, so calling it
	 * again stacks a second copy of every view over the first.
	 */
	public void validateLayout() {
		String totalCleaned = prefManager.getStringData("TOTAL_CLEANED");
		String todayCleaned = prefManager.getStringData("TODAY_CLEANED");
		AutoKillSettingVO setting = gson.fromJson(prefManager.getStringData("AUTO_KILL_SETTINGS"), AutoKillSettingVO.class);
		
		// An empty stored counter becomes "0" so Double.parseDouble below does not throw
		// NumberFormatException on it.
		if(totalCleaned.equalsIgnoreCase("")) {
			totalCleaned = "0";
		}
		if(todayCleaned.equalsIgnoreCase("")) {
			todayCleaned = "0";
		}
		LinearLayout textLayoutContainer = new LinearLayout(mContext);
		textLayoutContainer.setOrientation(LinearLayout.VERTICAL);
		// Top padding is 5% of device height, e.g. 60px on a 1200px-high screen, keeping the text
		// below the top edge.
		textLayoutContainer.setPadding(Util.convertDpToPixel(5), (int) (Model.deviceHeight * 0.05), 0, 0);
		
		TextView todayCleanedTextView = new TextView(mContext);
		todayCleanedTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/MyriadPro-Regular.ttf"));
		// The stored amount goes through Util.formatMemory, is inserted into the today_cleaned
		// pattern with String.format, and the result is parsed by Html.fromHtml so markup in the
		// pattern is rendered.
		todayCleanedTextView.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.today_cleaned),	Util.formatMemory(Double.parseDouble(todayCleaned)))));
		todayCleanedTextView.setTextColor(Color.WHITE);
		// Screens with a density factor of 1 or less get 11sp text, denser screens 13sp.
		if(Model.deviceDensityFactor <= 1) {
			todayCleanedTextView.setTextSize(11);
		} else {
			todayCleanedTextView.setTextSize(13);
		}
		textLayoutContainer.addView(todayCleanedTextView);
		
		TextView totalCleanedTextView = new TextView(mContext);
		totalCleanedTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/MyriadPro-Regular.ttf"));
		totalCleanedTextView.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.total_cleaned),Util.formatMemory(Double.parseDouble(totalCleaned)))));
		totalCleanedTextView.setTextColor(Color.WHITE);
		if(Model.deviceDensityFactor <= 1) {
			totalCleanedTextView.setTextSize(11);
		} else {
			totalCleanedTextView.setTextSize(13);
		}
		textLayoutContainer.addView(totalCleanedTextView);
		
		addView(textLayoutContainer);
		// All geometry scales with device size; on a 1000px-high, 600px-wide screen this gives
		// outer radius 220, centerX 110, centerY 390, RAM radius 96, arc radius 380 and action
		// item radius 75.
		float outerCircleRadius = (float)(Model.deviceHeight * 0.22);
		float centerX = (float) (outerCircleRadius * 0.5);
		float centerY = (float) (Model.deviceHeight * 0.39);
		float smallCircleRadius = (float)(Model.deviceWidth * 0.16);
		float innerCircleRadius = (float)(Model.deviceHeight * 0.38);
		float actionItemRadius = (float) (Model.deviceHeight*0.075);
		FrameLayout.LayoutParams params;
		/*
		 * Storage view i.e. big circle
		 */
		float left = Util.convertDpToPixel(10) + outerCircleRadius;
		float top = Util.convertDpToPixel(10) + outerCircleRadius;
		// The circle's center is given in its own coordinates, 10dp plus the radius from its
		// top-left corner, matching the 10dp border on each side of the 2r+20dp view.
		CircleView circleView = new CircleView(mContext, 0, left, top, outerCircleRadius, "Storage");
		circleView.setFillPercentage(getStoragePercentage());
		circleView.setId(1001);
		circleView.setOnClickListener(onActionItemClick);
		params = new FrameLayout.LayoutParams((int) outerCircleRadius * 2 + Util.convertDpToPixel(20), (int) outerCircleRadius * 2 + Util.convertDpToPixel(20), Gravity.TOP);
		// centerX is half the radius, so this margin is negative and the circle hangs off the left
		// edge; at radius 220 it is 110 - 220 - 11dp, about -110px minus 11dp.
		params.leftMargin = (int) (centerX - outerCircleRadius - Util.convertDpToPixel(11));
		params.topMargin = (int) (centerY - outerCircleRadius);
		circleView.setLayoutParams(params);
		addView(circleView);
		
		/*
		 * RAM view i.e. small circle
		 */
		left = smallCircleRadius + Util.convertDpToPixel(5);
		top = smallCircleRadius + Util.convertDpToPixel(5);
		// The RAM circle is centered at 60% of screen width and 13% of height, drawn 5dp in from
		// its view's corner inside a 2r+12dp square.
		circleView = new CircleView(mContext, 1, left, top, smallCircleRadius, "RAM");
		circleView.setFillPercentage(getRamPercentage());
		circleView.setId(1002);
		circleView.setOnClickListener(onActionItemClick);
		params = new FrameLayout.LayoutParams( (int)smallCircleRadius * 2 + Util.convertDpToPixel(12), (int)smallCircleRadius * 2  + Util.convertDpToPixel(12), Gravity.TOP);
		params.leftMargin = (int) ((Model.deviceWidth * 0.60) - smallCircleRadius);
		params.topMargin = (int) ((Model.deviceHeight * 0.13) - smallCircleRadius);
		circleView.setLayoutParams(params);
		addView(circleView);
		
		/*
		 * Below lines are drawn to draw arcs on the screen
		 */
		addView(new ArcView(mContext,centerX, centerY, innerCircleRadius ));

		/*
		 * Add Junk Cleaner
		 */
		int itemPosition = 0;
		// Action items use the same center and radius as the arc added just before, so they sit on
		// it; changing one set of values without the other separates them.
		ActionItemView actionItemView = getActionItemView(centerX, centerY, innerCircleRadius,actionItemRadius, itemPosition,R.drawable.junk_icon);
		actionItemView.setItemText("Junk Files");
		actionItemView.setId(1003);
		addView(actionItemView);

		/*
		 * Add Memory Booster
		 */
		itemPosition = 1;
		actionItemView = getActionItemView(centerX, centerY, innerCircleRadius,actionItemRadius, itemPosition,R.drawable.boost_icon);
		// The badge appears only when saved auto-kill settings parse to an object and RAM use
		// reaches their limit; with RAM 82.5 and a limit of "80" it shows "82.5".
		if(setting != null && getRamPercentage() >= Float.parseFloat(setting.getMemoryUsedLimit())) {
			actionItemView.setNotificationText(""+getRamPercentage());
		}
		actionItemView.setItemText("Memory Boost");
		actionItemView.setId(1004);
		addView(actionItemView);
		
		/*
		 * Add Privacy
		 */
		itemPosition = 2;
		actionItemView = getActionItemView(centerX, centerY, innerCircleRadius,actionItemRadius, itemPosition,R.drawable.privacy_icon);
		actionItemView.setItemText("Security & Privacy");
		actionItemView.setId(1005);
		addView(actionItemView);

		/*
		 * Add App Manager
		 */
		itemPosition = 3;
		actionItemView = getActionItemView(centerX, centerY, innerCircleRadius,actionItemRadius, itemPosition,R.drawable.app_icon);
		actionItemView.setItemText("App Manager");
		actionItemView.setId(1006);
		addView(actionItemView);
	}

	/**
	 * Ids 1001 and 1003 (storage circle, junk item) both open the junk cleaner, 1002 and 1004 (RAM
	 * circle, memory boost item) both open memory boost; any other id does nothing.
	 */
	private OnClickListener onActionItemClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case 1001:
			case 1003:
					/*
					 * Open Junk Cleaner
					 */
					intent = new Intent(mContext,JunkActivity.class);
					mContext.startActivity(intent);
				
				break;
			case 1002:
			case 1004:
				/*
				 * Open Memory boost
				 */
				intent = new Intent(mContext,MemoryBoostActivity.class);
				mContext.startActivity(intent);
			
				break;
			case 1005:
				/*
				 * Open privacy
				 */
				intent = new Intent(mContext,SecurityActivity.class);
				mContext.startActivity(intent);
				
				break;
			case 1006:
				/*
				 * Open appManager
				 */
				intent = new Intent(mContext,AppManagerFragmentActivity.class);
				mContext.startActivity(intent);
				break;
			}
		
		}
	};

	private ActionItemView getActionItemView(float centerX, float centerY,
			float arcRadius, float ovalRadius, int itemPosition,int drawable) {
		float left;
		float top;
		// The angle uses integer math before conversion: itemPosition*100/3 - 10 gives -10, 23, 56
		// and 90 degrees for positions 0 to 3, so the items step from just above the center's
		// right side down to directly below it.
		left = (float) (centerX + arcRadius * Math.cos(Math.toRadians(itemPosition * 100/3 - 10)));
		top = (float) (centerY + arcRadius * Math.sin(Math.toRadians(itemPosition * 100/3 - 10)));
		// The view is a square one dp wider than the item's diameter, and the margins put its
		// corner one radius up and left of the polar point so the item is centered on the arc.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int)(ovalRadius * 2 + Util.convertDpToPixel(1)), (int)(ovalRadius * 2 + Util.convertDpToPixel(1)), Gravity.TOP);
		params.leftMargin = (int) (left - ovalRadius);
		params.topMargin = (int) (top - ovalRadius);
		
		ActionItemView actionItemView = new ActionItemView(mContext,ovalRadius, drawable);
		actionItemView.setLayoutParams(params);
		actionItemView.setOnClickListener(onActionItemClick);
		return actionItemView;
	}
}
