package com.symetor.mobiclean.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.symetor.mobiclean.R;

/**
 * Builds a notification from the values set on it and posts it with createNotification.
 */
public class NotificationHelper {

	private Context mContext;
	private boolean autoCancel;
	private int notificationId;
	private String contentTitle;
	private String contentText;
	private Intent launchIntent;

	public NotificationHelper(Context context) {
		mContext = context;
	}

	public void setAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
	}

	/**
	 * The id under which the notification is posted, and can be cancelled.
	 */
	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	/**
	 * The activity that a tap on the notification starts.
	 */
	public void setLaunchItnent(Intent launchIntent) {
		this.launchIntent = launchIntent;
	}

	@SuppressWarnings("deprecation")
	public void createNotification() {
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, launchIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(contentIntent)
				.setAutoCancel(autoCancel)
				.setWhen(System.currentTimeMillis())
				.build();
		android.app.NotificationManager notificationManager = (android.app.NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
	}
}
