package com.symetor.mobiclean;

import android.app.Application;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.symetor.mobiclean.app.commands.GetSystemTaskCommand;
import com.symetor.mobiclean.app.vo.AutoKillSettingVO;
import com.symetor.mobiclean.app.vo.JunkReminderSettingVO;
import com.symetor.mobiclean.app.vo.RealTimeProtectionVO;
import com.symetor.mobiclean.core.commands.CommandManager;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.core.observer.EventDispatcher;
import com.symetor.mobiclean.model.Model;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.utils.Util;

/**
 * Runs before any screen, receiver or service of the process, so what they read without a check
 * is set here: the app context, the screen sizes and the stored default settings.
 */
public class MobiCleanApplication extends Application {

	private SharedPreferenceManager prefManager;
	private Gson gson = new Gson();

	@Override
	public void onCreate() {
		super.onCreate();
		Util.setAppContext(getApplicationContext());

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Model.deviceWidth = metrics.widthPixels;
		Model.deviceHeight = metrics.heightPixels;
		Model.deviceDensityFactor = metrics.density;

		prefManager = new SharedPreferenceManager(this);
		// Each setting is stored once, when its key is still missing; later starts keep what the
		// user set.
		if (prefManager.getStringData("AUTO_KILL_SETTINGS").equals("")) {
			prefManager.setStringData("AUTO_KILL_SETTINGS", gson.toJson(new AutoKillSettingVO()));
		}
		if (prefManager.getStringData("JUNK_REMINDER_SETTINGS").equals("")) {
			prefManager.setStringData("JUNK_REMINDER_SETTINGS", gson.toJson(new JunkReminderSettingVO()));
		}
		if (prefManager.getStringData("REAL_TIME_SETTINGS").equals("")) {
			prefManager.setStringData("REAL_TIME_SETTINGS", gson.toJson(new RealTimeProtectionVO()));
		}
		if (prefManager.getStringData("IGNORE_TASK_LIST").equals("")) {
			// The running system tasks start as the ignored ones. GetSystemTaskCommand calls back
			// before sendEvent returns.
			CommandManager.getInstance().registerCommand("GET_SYSTEM_TASK", GetSystemTaskCommand.class);
			new EventDispatcher().sendEvent(new Event("GET_SYSTEM_TASK", this, null), onSystemTasks);
		}
	}

	private EventCallBack onSystemTasks = new EventCallBack() {

		@Override
		public void onEventHappened(Object result) {
			prefManager.setStringData("IGNORE_TASK_LIST", gson.toJson(result));
		}
	};
}
