/*
 * On the junk-reminder action, loads the saved reminder settings from shared preferences and sends
 * an INSTALLED_APP_CACHE event through the command layer. The callback receives the cache total
 * and posts a notification that opens JunkActivity when the size in megabytes reaches the saved
 * threshold. The callback reads the context and settings fields set in onReceive, so onReceive
 * must run first.
 */
package com.symetor.mobiclean.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.symetor.mobiclean.JunkActivity;
import com.symetor.mobiclean.app.commands.GetInstalledAppCacheCommand;
import com.symetor.mobiclean.app.vo.JunkFileVO;
import com.symetor.mobiclean.app.vo.JunkReminderSettingVO;
import com.symetor.mobiclean.core.commands.CommandManager;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.core.observer.EventDispatcher;
import com.symetor.mobiclean.utils.NotificationHelper;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.utils.Util;

public class JunkReminderReceiver extends BroadcastReceiver {
    protected EventDispatcher eventDispatcher;
    private Context mContext;
    private double totalJunkSize;
    private JunkReminderSettingVO junkReminderSetting;


    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;

        eventDispatcher = new EventDispatcher();
        // The command is registered on every receive before the event naming it is sent, so the
        // receiver does not depend on earlier registration.
        CommandManager.getInstance().registerCommand(
                "INSTALLED_APP_CACHE",
                GetInstalledAppCacheCommand.class);

        if (intent.getAction().equalsIgnoreCase(
                "ACTION_JUNK_REMINDER_RECEIVER")) {

            Gson gson = new Gson();
            SharedPreferenceManager prefManager = new SharedPreferenceManager(
                    Util.getAppContext());
            String json = prefManager
                    .getStringData("JUNK_REMINDER_SETTINGS");
            // The stored settings JSON is parsed on each broadcast, so the threshold always
            // reflects the latest saved value.
            junkReminderSetting = gson.fromJson(json,
                    JunkReminderSettingVO.class);

            eventDispatcher.sendEvent(new Event( "INSTALLED_APP_CACHE", mContext, null),
                            onAppCacheData);
        }
    }

    /**
     * Called with the JunkFileVO produced for the INSTALLED_APP_CACHE event; any other payload
     * type fails the cast.
     */
    private EventCallBack onAppCacheData = new EventCallBack() {

        @Override
        public void onEventHappened(Object data) {
            JunkFileVO junkFileVO = (JunkFileVO) data;

            totalJunkSize = junkFileVO.getTotalMem();
            // Treats the total as bytes and converts to megabytes, e.g. 52,428,800 / 1,048,576 =
            // 50.0 MB.
            double totalJunkSizeMB = totalJunkSize / (1024 * 1024);



            Log.i("JunkReminderReceiver", "totalJunkSize " + totalJunkSize
                    + " totalJunkSizeMB " + totalJunkSizeMB);
            // The comparison is inclusive: a threshold of 50 with exactly 50.0 MB still notifies.
            if (totalJunkSizeMB >= junkReminderSetting.getJunkReminderFileSize()) {
                showJunkReminderNotification();
            }
        }

    };

    @SuppressWarnings("deprecation")
    private void showJunkReminderNotification() {
        NotificationHelper notificationHelper = new NotificationHelper(mContext);
        notificationHelper.setAutoCancel(true);
        notificationHelper.setNotificationId(1024);
        notificationHelper.setContentTitle("Junk Reminder");
        notificationHelper.setContentText("Tap here to clean the junk.");

        // Tapping the notification launches JunkActivity so the user can clean the junk right
        // away.
        Intent clearJunkIntent = new Intent(Util.getAppContext(), JunkActivity.class);
        notificationHelper.setLaunchItnent(clearJunkIntent);
        notificationHelper.createNotification();
    }

}
