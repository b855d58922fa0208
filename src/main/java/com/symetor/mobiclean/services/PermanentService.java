package com.symetor.mobiclean.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.symetor.mobiclean.receivers.ScreenReceiver;

/**
 * Started by BootCompleteReceiver and kept running, because screen on and screen off reach only
 * a receiver registered at run time: this service holds the ScreenReceiver.
 */
public class PermanentService extends Service {

	private ScreenReceiver screenReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		screenReceiver = new ScreenReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Restarted by the system if its process is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
