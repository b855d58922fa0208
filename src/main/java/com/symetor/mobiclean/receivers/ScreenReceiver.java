/*
 * Reacts to screen on and off broadcasts using the auto-kill settings stored as JSON in shared
 * preferences. On screen off, when kill-on-screen-off is enabled, it chains two events:
 * GET_RUNNING_TASKS yields MemoryBoostData, whose running apps are sent with
 * KILL_BACKGROUD_PROCESS, and the RAM eligible to boost is saved under RAM_FREED_BY_AUTO_CLEAN. On
 * a later screen on, when the pop-up setting is enabled, that saved figure is shown in a toast and
 * cleared. The callbacks depend on fields set in onReceive and on memoryBoostData set by the first
 * callback.
 */
package com.symetor.mobiclean.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.commands.KillBackgroundProcessCommand;
import com.symetor.mobiclean.app.commands.RunningAppCommand;
import com.symetor.mobiclean.app.vo.AutoKillSettingVO;
import com.symetor.mobiclean.app.vo.MemoryBoostData;
import com.symetor.mobiclean.core.commands.CommandManager;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.core.observer.EventDispatcher;
import com.symetor.mobiclean.utils.SharedPreferenceManager;

public class ScreenReceiver extends BroadcastReceiver {


	private EventDispatcher dispatcher;

	private Gson gson = new Gson();
	private SharedPreferenceManager prefManager;

	private CommandManager commandManager;

	private MemoryBoostData memoryBoostData;

	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		prefManager = new SharedPreferenceManager(context);

		mContext = context;
		String json = prefManager
				.getStringData("AUTO_KILL_SETTINGS");

		AutoKillSettingVO autokillSettingVO = gson.fromJson(json,
				AutoKillSettingVO.class);

		commandManager = CommandManager.getInstance();
		dispatcher = new EventDispatcher();
		// Both commands are registered before any event is sent, since the screen-off chain
		// dispatches them from its callbacks.
		commandManager.registerCommand(
				"KILL_BACKGROUD_PROCESS",
				KillBackgroundProcessCommand.class);
		commandManager.registerCommand("GET_RUNNING_TASKS",
				RunningAppCommand.class);

		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if (autokillSettingVO.isPopUpOnAutoClean()) {
				String ramFreed = prefManager
						.getStringData("RAM_FREED_BY_AUTO_CLEAN");
				// The value is cleared before the toast, so each saved figure is shown at most
				// once; an empty string means nothing is waiting.
				prefManager
						.setStringData("RAM_FREED_BY_AUTO_CLEAN", "");
				if (!ramFreed.equalsIgnoreCase("")) {

					// The freed-RAM string is put into the widget success message through
					// String.format.
					Toast.makeText(
							mContext,
							String.format(mContext
									.getResources()
									.getString(
											R.string.process_killed_success_message_widget),
									ramFreed), Toast.LENGTH_LONG).show();
				}

			}

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

			if (autokillSettingVO.isKillTaskOnScreenOff()) {
				killTask();

			}
		}

	}

	/**
	 * Only the two-argument form does anything; the status flag is ignored and the one-argument
	 * form is a no-op.
	 */
	private CustomEventCallBack onRunningTask = new CustomEventCallBack() {

		@Override
		public void onEventHappened(Object data) {
		}

		@Override
		public void onEventHappened(Object data, boolean status) {
			// Kept in a field because onProcessKilled later reads the eligible RAM total from the
			// same data.
			memoryBoostData = (MemoryBoostData) data;
			dispatcher.sendEvent(new Event(
					"KILL_BACKGROUD_PROCESS", mContext,
					memoryBoostData.getRunningApps()), onProcessKilled);

		}
	};

	private EventCallBack onProcessKilled = new EventCallBack() {
		@Override
		public void onEventHappened(Object data) {

			// Concatenation with an empty string turns the numeric total into the string that the
			// next screen-on toast shows.
			prefManager.setStringData("RAM_FREED_BY_AUTO_CLEAN", ""
					+ memoryBoostData.getTotalRamElgibleToBoost());
		}
	};

	/**
	 * Starts the screen-off chain; the actual kill happens only after the running-task callback
	 * fires.
	 */
	private void killTask() {
		dispatcher.sendEvent(new Event(
				"GET_RUNNING_TASKS", mContext, null),
				onRunningTask);
	}

}
