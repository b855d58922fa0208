/*
 * Turns the junk reminder on or off from a Boolean in the event. On clears any existing alarm and
 * notification, registers the reminder receiver once per process, and schedules a repeating
 * wake-up alarm every N days taken from saved settings. Off only clears the alarm and the
 * notification.
 */
package com.symetor.mobiclean.app.commands;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.gson.Gson;
import com.symetor.mobiclean.app.vo.JunkReminderSettingVO;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.receivers.JunkReminderReceiver;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.utils.Util;

public class SetReminderCommand implements ICommand {

	private boolean isAlarmSet;
	private final static int DAYS_TO_HOURS = 24;
	private final static int HOURS_TO_MINS = 60;
	private final static int MINS_TO_SECONDS= 60;
	private final static int SECONDS_TO_MILLS = 1000;
	private JunkReminderReceiver junkReminderReceiver;

	@Override
	public void execute(Event mEvent, EventCallBack callBack) {
		isAlarmSet = (Boolean) mEvent.getData();
		Log.v("SetReminderCommand ", " SetReminderCommand execute isAlarmSet "
				+ isAlarmSet);
		JunkReminderSettingVO junkReminderSetting = new Gson().fromJson(
				new SharedPreferenceManager(Util.getAppContext())
						.getStringData("JUNK_REMINDER_SETTINGS"),
				JunkReminderSettingVO.class);

		AlarmManager alarmManager = (AlarmManager) Util.getAppContext()
				.getSystemService(Context.ALARM_SERVICE);
		Intent receiverIntent = new Intent("ACTION_JUNK_REMINDER_RECEIVER");
		// The request code and action must match those used when the alarm was set, because
		// AlarmManager.cancel finds the alarm through an equal PendingIntent.
		int uniqueRequestId = 3;
		PendingIntent pendingIntent = PendingIntent.getBroadcast(Util.getAppContext(),
				uniqueRequestId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (isAlarmSet) {
			alarmManager.cancel(pendingIntent);
			cancelNotification();
			junkReminderReceiver = new JunkReminderReceiver();
			// The static flag stops the receiver from being registered twice in one process.
			if(!Util.isJunkReminderReceiverRegistered){
				Util.getAppContext().registerReceiver(junkReminderReceiver, new IntentFilter("ACTION_JUNK_REMINDER_RECEIVER"));
				Util.isJunkReminderReceiverRegistered = true;
			}
			
			// Frequency in days, parsed from the JUNK_REMINDER_SETTINGS JSON.
			int timeInDays = junkReminderSetting.getJunkReminderFrquency();
			// The first alarm fires about one second from now, then repeats every timeInDays days.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SECONDS_TO_MILLS,
					convertDaysToMills(timeInDays), pendingIntent);
		} else {
			alarmManager.cancel(pendingIntent);
			cancelNotification();
		}
	}

	
	private long convertDaysToMills(int time) {
		// Casting to long first keeps the product from overflowing int. 30 days is 2592000000 ms,
		// above Integer.MAX_VALUE, and 7 days gives 604800000.
		return (long) time * DAYS_TO_HOURS * HOURS_TO_MINS * MINS_TO_SECONDS * SECONDS_TO_MILLS;
	}
	
	private void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) Util
				.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification with id 1024, so no reminder stays shown after rescheduling or
		// turning off.
		notificationManager.cancel(1024);
	}
}
