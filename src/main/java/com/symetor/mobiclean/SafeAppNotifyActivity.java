/*
 * Cancels this app's notification with id 1, reads a package name from DBHelper, tries to start
 * that package's launch activity, and finishes at once without showing any UI; the helper opened
 * in onCreate is closed in onDestroy.
 */
package com.symetor.mobiclean;

import android.app.Activity;
import android.content.Intent;
import android.free.antivirus.DBHelper;
import android.os.Bundle;
import android.view.Window;

import com.symetor.mobiclean.utils.NotificationManager;

public class SafeAppNotifyActivity extends Activity {
	DBHelper db;
	private NotificationManager notifier;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		db = new DBHelper(this);
		notifier = NotificationManager.getInstance();
		android.app.NotificationManager notiManager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notiManager.cancel(1);
		String packageName =db.getLastSafeApp(); 
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
				packageName);
		try {
				startActivity(launchIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Finish runs whether or not the launch succeeded, because any exception from
		// startActivity is caught and printed.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
