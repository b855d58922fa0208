package com.symetor.mobiclean.services;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.commands.KillBackgroundProcessCommand;
import com.symetor.mobiclean.app.commands.RunningAppCommand;
import com.symetor.mobiclean.app.vo.MemoryBoostData;
import com.symetor.mobiclean.core.commands.CommandManager;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.core.observer.EventDispatcher;

/**
 * Started by the widget's fast-clean button with the widget's id. It kills the running apps
 * that are not ignored, shows the MB freed on that widget and stops.
 */
public class WidgetKillRunningTaskService extends Service {

	private EventDispatcher dispatcher;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CommandManager.getInstance().registerCommand("GET_RUNNING_TASKS", RunningAppCommand.class);
		CommandManager.getInstance().registerCommand("KILL_BACKGROUD_PROCESS", KillBackgroundProcessCommand.class);
		dispatcher = new EventDispatcher();
		dispatcher.sendEvent(new Event("GET_RUNNING_TASKS", this, null),
				getOnRunningTask(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID), startId));
		return START_NOT_STICKY;
	}

	/**
	 * Each start gets its own callback that knows its widget. The list leaves out the ignored
	 * tasks and every listed app is selected, so the kill takes all the others.
	 */
	private CustomEventCallBack getOnRunningTask(final int appWidgetId, final int startId) {
		return new CustomEventCallBack() {

			@Override
			public void onEventHappened(Object data) {
			}

			@Override
			public void onEventHappened(Object data, boolean isFinished) {
				final MemoryBoostData memoryBoostData = (MemoryBoostData) data;
				dispatcher.sendEvent(new Event("KILL_BACKGROUD_PROCESS", WidgetKillRunningTaskService.this, memoryBoostData.getRunningApps()), new EventCallBack() {

					@Override
					public void onEventHappened(Object result) {
						RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout);
						remoteViews.setTextViewText(R.id.widget_freed, memoryBoostData.getTotalRamElgibleToBoost() + " MB");
						remoteViews.setViewVisibility(R.id.clean_fresh, View.GONE);
						AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(appWidgetId, remoteViews);
						stopSelf(startId);
					}
				});
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
