/*
 * Hosts three child activities, for uninstall, backup and move, as tabs in a TabHost driven by a
 * LocalActivityManager. This activity forwards its pause, resume, stop and destroy calls to that
 * manager. The child for the current tab is found through the tag array, indexed by tab position,
 * and cast to PlainParentActivity. That child receives the tab-change initialization call, the
 * home icon click and the progress loader. The loader dialog is created once and then reused.
 */
package com.symetor.mobiclean;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.symetor.mobiclean.utils.NotificationManager;
import com.symetor.mobiclean.widgets.CustomLoader;

public class AppManagerFragmentActivity extends ParentActivity
{
	
	private Context mContext;
	private TabHost tabHost;
	private LocalActivityManager mLocalActivityManager;
	private Typeface titleTypeFace;
	private NotificationManager notificationManager;
	/**
	 * The order must match the addTab order below, because getChildTabActivity uses the current
	 * tab index to pick a tag.
	 */
	private String activities[] = { "UNINSTALL", "BACKUP", "MOVE" };
	private CustomLoader customLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_app_manager_fragment);
		setTitle(resources.getStringResources(R.string.title_activity_app_manager), Gravity.CENTER_HORIZONTAL, R.drawable.back_icon);
		// The second argument is singleMode; false lets the manager keep several child activities
		// alive at once.
		mLocalActivityManager = new LocalActivityManager(this, false);
		titleTypeFace = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.MyriadPro_Regular));
		notificationManager = NotificationManager.getInstance();
		tabHost = (TabHost) findViewById(R.id.appPagerHost);
		// TabHost needs the activity manager before intent-based tabs are added, and
		// dispatchCreate then passes saved state to the children.
		tabHost.setup(mLocalActivityManager);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.getTabWidget().setDividerDrawable(null);
		TabHost.TabSpec uninstallTabSpec = tabHost.newTabSpec("UNINSTALL");
		TabHost.TabSpec backupTabSpec = tabHost.newTabSpec("BACKUP");
		TabHost.TabSpec moveTabSpec = tabHost.newTabSpec("MOVE");

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			
			@Override
			public void onTabChanged(String tabId)
			{
				// Each switch lets the newly selected child reload its own content.
				getChildTabActivity().inititiateActivity();
			}
		});

		uninstallTabSpec.setIndicator(getTabIndicator(this, "Uninstall"));
		uninstallTabSpec.setContent(new Intent(this, UnInstallActivity.class));
		backupTabSpec.setIndicator(getTabIndicator(this, "Backup"));
		backupTabSpec.setContent(new Intent(this, BackupActivity.class));
		moveTabSpec.setIndicator(getTabIndicator(this, "Move"));
		moveTabSpec.setContent(new Intent(this, MoveAppActivity.class));

		tabHost.addTab(uninstallTabSpec);
		tabHost.addTab(backupTabSpec);
		tabHost.addTab(moveTabSpec);

	}

	private View getTabIndicator(Context context, String title)
	{
		// The view is inflated without a parent; the tab widget attaches it when the tab is added.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
		TextView titleView = (TextView) view.findViewById(R.id.textView);
		titleView.setTypeface(titleTypeFace);
		titleView.setText(title);
		return view;
	}

	@Override
	public void setProgress(boolean state)
	{
		super.setProgress(state);
	}

	// The loader is shown on top of the currently selected child tab activity
	@Override
	protected void setProgressbarVisibility(boolean status)
	{
		PlainParentActivity activity = getChildTabActivity();
		// The loader is built only on first use and is bound to the child that was current then;
		// later calls reuse it even after a tab switch.
		if (customLoader == null)
		{
			customLoader = new CustomLoader(activity);
		}
		if (status)
		{
			// When showing, the dialog appears before progress starts; when hiding, progress stops
			// before the dialog is dismissed.
			notificationManager.showCustomDialoge(activity, customLoader, true, false);
			customLoader.setProgress(status);
		}
		else
		{
			customLoader.setProgress(status);
			notificationManager.dismissCustomDialog();

		}

	}

	@Override
	protected void onHomeIconClicked()
	{
		// super is not called; the current child decides how to navigate.
		getChildTabActivity().onHomeIconClicked();
	}

	private PlainParentActivity getChildTabActivity()
	{
		int currentTab = tabHost.getCurrentTab();
		String activityId = activities[currentTab];
		// TabHost starts each intent tab under its spec tag, so the tag is also the activity id in
		// the manager.
		PlainParentActivity activity = (PlainParentActivity) mLocalActivityManager.getActivity(activityId);
		return activity;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// isFinishing is passed on so the children learn whether they are being finished or only
		// paused.
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

}
