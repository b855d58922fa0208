package com.symetor.mobiclean.services;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.commands.RunningAppCommand;
import com.symetor.mobiclean.app.vo.MemoryBoostData;
import com.symetor.mobiclean.core.commands.CommandManager;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventDispatcher;

/**
 * Started by WhiteWidgetProvider with the id of the widget to fill. It reads the running apps
 * and RAM use with GET_RUNNING_TASKS, puts them on that widget and stops.
 */
public class WidgetGetRunningTaskService extends Service {

	private EventDispatcher dispatcher;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CommandManager.getInstance().registerCommand("GET_RUNNING_TASKS", RunningAppCommand.class);
		dispatcher = new EventDispatcher();
		dispatcher.sendEvent(new Event("GET_RUNNING_TASKS", this, null),
				getOnRunningTask(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID), startId));
		return START_NOT_STICKY;
	}

	/**
	 * The provider starts this service once per widget, so each start gets its own callback that
	 * knows its widget. stopSelf(startId) stops the service only after the latest start is done.
	 */
	private CustomEventCallBack getOnRunningTask(final int appWidgetId, final int startId) {
		return new CustomEventCallBack() {

			@Override
			public void onEventHappened(Object data) {
			}

			@Override
			public void onEventHappened(Object data, boolean isFinished) {
				MemoryBoostData memoryBoostData = (MemoryBoostData) data;
				RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout);
				// RAM used as a percentage of the total, rounded up as on the boost screen.
				remoteViews.setTextViewText(R.id.widget_ram_used, (int) Math.ceil(memoryBoostData.getUsedMemory() * 100.0 / memoryBoostData.getTotalMemory()) + "%");
				remoteViews.setTextViewText(R.id.widget_running_count, String.valueOf(memoryBoostData.getRunningApps().size()));
				remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.refresh_animation, View.GONE);
				AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(appWidgetId, remoteViews);
				stopSelf(startId);
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
