package com.symetor.mobiclean;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.symetor.mobiclean.app.commands.GetMemoryInfoCommand;
import com.symetor.mobiclean.app.commands.UpdateAppCommand;
import com.symetor.mobiclean.app.vo.MemoryVO;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.view.MainScreen;

/**
 * Launcher screen. It shows MainScreen with the storage and RAM use that GET_MEM_INFO reports;
 * its menu leads to the settings, the FAQ, about us and the store page of this app.
 */
public class StartActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(resources.getStringResources(R.string.app_name), Gravity.CENTER, R.drawable.ic_launcher);

		registerCommand("GET_MEM_INFO", GetMemoryInfoCommand.class);
		registerCommand("UPDATE_APP_COMMAND", UpdateAppCommand.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TODAY_CLEANED counts for the day in TODAY_CLEANED_DAY: on another day it starts again
		// from 0.
		SharedPreferenceManager prefManager = new SharedPreferenceManager(this);
		String today = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
		if (!today.equals(prefManager.getStringData("TODAY_CLEANED_DAY"))) {
			prefManager.setStringData("TODAY_CLEANED", "0");
			prefManager.setStringData("TODAY_CLEANED_DAY", today);
		}
		// Sent on every return, so the circles and the cleaned totals show what the other
		// screens changed. GetMemoryInfoCommand calls back before sendEvent returns.
		eventDispatcher.sendEvent(new Event("GET_MEM_INFO", this, null), onMemoryInfo);
	}

	/**
	 * validateLayout adds its views once per call, so each result gets a new MainScreen.
	 */
	private EventCallBack onMemoryInfo = new EventCallBack() {

		@Override
		public void onEventHappened(Object data) {
			MemoryVO memoryInfo = (MemoryVO) data;
			MainScreen mainScreen = new MainScreen(StartActivity.this);
			mainScreen.setStoragePercentage((int) (memoryInfo.getUsedStorage() * 100 / memoryInfo.getTotalStorage()));
			mainScreen.setRamPercentage((int) (memoryInfo.getUsedMemory() * 100 / memoryInfo.getTotalMemory()));
			mainScreen.validateLayout();
			setContentView(mainScreen);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.start, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;

		switch (item.getItemId()) {

		case R.id.start_settings:
			startActivity(SettingsActivity.class);
			break;

		case R.id.start_faq:
			startActivity(FaqActivity.class);
			break;

		case R.id.start_about_us:
			startActivity(AboutUsActivity.class);
			break;

		case R.id.start_update:
			// UpdateAppCommand opens this address with ACTION_VIEW, i.e. in the store app.
			eventDispatcher.sendEvent(new Event("UPDATE_APP_COMMAND", this, "market://details?id=" + getPackageName()), null);
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}
}
