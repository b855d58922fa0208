/*
 * A home-screen widget provider for the cleaner. onUpdate rebuilds the views of every placed
 * instance of this provider. It gives each one three click broadcasts (clean, refresh, open app)
 * that come back to this same class, then starts the running-task fetch service for that widget.
 * onReceive lets the base class handle the standard widget broadcasts and then dispatches the
 * custom actions. Clean starts the kill service and shows the clean_fresh view. Refresh starts the
 * fetch service and swaps the refresh button for its animation. More opens StartActivity.
 */
package com.symetor.mobiclean.widgetProvider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.StartActivity;
import com.symetor.mobiclean.services.WidgetGetRunningTaskService;
import com.symetor.mobiclean.services.WidgetKillRunningTaskService;

public class WhiteWidgetProvider extends AppWidgetProvider
{

	/**
	 * Private action names used both to build the click intents and to pick the branch in
	 * onReceive; an intent with any other action runs none of the branches.
	 */
	private static final String RECYCLE_ACTION_CLICK = "RECYCLE_ACTION_CLICK", REFRESH_CLICK = "REFRESH_CLICK",
			MORE_CLICK = "MORE_CLICK";
	/**
	 * Scratch holder rebuilt on every onUpdate iteration and every onReceive call, so nothing in
	 * it carries over between calls.
	 */
	private RemoteViews remoteViews;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		ComponentName thisWidget = new ComponentName(context, WhiteWidgetProvider.class);
		// Every placed instance of this provider is rebuilt, not only the ids the system passed in
		// appWidgetIds.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		
		for(int widgetId: allWidgetIds)
		{
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			
			Intent intent = new Intent(context, WhiteWidgetProvider.class);
			
			intent.setAction(RECYCLE_ACTION_CLICK);
			// The full id array rides along with each click, but onReceive only reads the single
			// widget id.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			
			Intent refreshIntent = new Intent(context, WhiteWidgetProvider.class);
			refreshIntent.setAction(REFRESH_CLICK);
			refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			
			Intent moreIntent = new Intent(context, WhiteWidgetProvider.class);
			moreIntent.setAction(MORE_CLICK);
			moreIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			moreIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			
			// Extras don't count when PendingIntents are matched: the three distinct actions keep
			// the buttons apart and the request code (the widget id) keeps the widgets apart.
			// FLAG_UPDATE_CURRENT writes the latest extras into this widget's own match.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.btn_fastclean, pendingIntent);
			
			PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, widgetId, refreshIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);
			
			PendingIntent morePendingIntent = PendingIntent.getBroadcast(context, widgetId, moreIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.to_main, morePendingIntent);
			
			// The click wiring is pushed to the widget before the service is started for it.
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
			
			//Start service
			Intent serviceIntent = new Intent(context.getApplicationContext(), WidgetGetRunningTaskService.class);
			serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			context.startService(serviceIntent);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The base class routes the standard widget broadcasts, such as the update that reaches
		// onUpdate; the custom click actions match none of them and are handled below.
		super.onReceive(context, intent);
		
		// Every click intent built in onUpdate carries extras, so an intent without extras is
		// ignored here.
		if(intent.getExtras() != null)
		{
			// A missing widget id falls back to INVALID_APPWIDGET_ID, and that value is then
			// passed on to the service and to updateAppWidget.
			int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			
			if(intent.getAction().equals(RECYCLE_ACTION_CLICK))
			//Start service if button is clicked
			{
				Intent serviceIntent = new Intent(context.getApplicationContext(), WidgetKillRunningTaskService.class);
				serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
								
				context.startService(serviceIntent);
				
				// Shows the clean_fresh view on the clicked widget while the kill service runs.
				remoteViews.setViewVisibility(R.id.clean_fresh, View.VISIBLE);
				
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			}
			else if(intent.getAction().equals(REFRESH_CLICK))
			{
				Intent serviceIntent = new Intent(context.getApplicationContext(), WidgetGetRunningTaskService.class);
				serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				context.startService(serviceIntent);
				
				// Hides the refresh button and shows its animation in its place while the fetch
				// service runs.
				remoteViews.setViewVisibility(R.id.refresh, View.GONE);
				remoteViews.setViewVisibility(R.id.refresh_animation, View.VISIBLE);
				
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
				
			}
			else if(intent.getAction().equals(MORE_CLICK))
			{
				
				Intent directToAct = new Intent(context, StartActivity.class);
				// NEW_TASK is needed because a receiver's context is not an activity, and starting
				// an activity from it needs a new task.
				directToAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(directToAct);
				
			}
		}
		
	}

}
