/*
 * Handles package removed and package added or install broadcasts. For a removal it broadcasts the
 * package name on android.free.antivirus.package_removed, and when SecurityActivity is not up it
 * also sends remove_package limited to this app. For an install with real-time protection enabled,
 * it loads the two signature groups from the definitions database into ScanEngine and scans the
 * new app's APK with FileScanEngine. It then records the result in the infection database and
 * replaces the scanning notification with an infected or safe one. Scan resources and both
 * databases are released in a finally block whether or not the scan succeeds.
 */
package com.symetor.mobiclean.receivers.av.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.free.antivirus.DBHelper;
import android.free.antivirus.FileScanEngine;
import android.free.antivirus.Infection;
import android.free.antivirus.ScanEngine;
import android.free.antivirus.Signature;
import android.free.antivirus.VirusDefinationSqliteHelper;
import android.net.Uri;

import com.google.gson.Gson;
import com.symetor.mobiclean.InfectedAppNotifyActivity;
import com.symetor.mobiclean.R;
import com.symetor.mobiclean.SafeAppNotifyActivity;
import com.symetor.mobiclean.SecurityActivity;
import com.symetor.mobiclean.app.vo.RealTimeProtectionVO;

import java.io.IOException;
import java.util.List;

public class PackageAddRemoveSystemReceiver extends BroadcastReceiver {
	/**
	 * These fields hold per-broadcast scan state and are reassigned on each install broadcast.
	 */
	PendingIntent destIntent;
	Intent activityIntent;
	VirusDefinationSqliteHelper definitions;
	DBHelper infectionDb;
	String appFile;
	String message;
	List<Signature> signatureGroup1, signatureGroup2;
	int virusId;
	/**
	 * Name of the preferences file that holds the real-time protection settings JSON.
	 */
	public static final String PREFS_NAME = "CLEAN_MASTER_ZALVERIA";
	public SharedPreferences settings;

	public boolean state = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		Uri app = intent.getData();
		String applicationName = "";
		
		// The data URI has the form package:<name>; everything after the last colon is the package
		// name, e.g. package:com.example.app gives com.example.app.
		String appName = app.toString();
		
		// For a package that was just removed the label lookup fails, the exception is only
		// logged, and applicationName stays empty; the removal branch does not use it.
		try {
			String packageName = appName.substring(appName.lastIndexOf(":") + 1);
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
				applicationName = pm.getApplicationLabel(appInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}			
		
		String action = intent.getAction();
		Gson gson = new Gson();
		if ((action.equals("android.intent.action.PACKAGE_REMOVED"))) {

			Intent packageRemovedIntent = new Intent(
					"android.free.antivirus.package_removed");
			packageRemovedIntent.putExtra("package_name",
					appName.substring(appName.lastIndexOf(":") + 1));
			context.sendBroadcast(packageRemovedIntent);
			
			// The direct remove_package broadcast goes out only while SecurityActivity is not up,
			// and setPackage limits its delivery to this app's own receivers.
			if (!SecurityActivity.isUp) {
				
				Intent removePackageIntent = new Intent("android.free.antivirus.remove_package");
				removePackageIntent.setPackage(context.getPackageName());
				
				removePackageIntent.putExtra("package_name",
						appName.substring(appName.lastIndexOf(":") + 1));
				context.sendBroadcast(removePackageIntent);	
				
			}

			
			
		} else if (action.equals("android.intent.action.PACKAGE_INSTALL")
				|| action.equals("android.intent.action.PACKAGE_ADDED")) {

			settings = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			//Check whether user has turned on real time protection or not
			String realTimeProtectionSettingsString = settings.getString(
					"REAL_TIME_SETTINGS", "");
			RealTimeProtectionVO realTimeProtectionSettings = gson.fromJson(
					realTimeProtectionSettingsString,
					RealTimeProtectionVO.class);
			// Nothing saved yet: use default values
			if (realTimeProtectionSettings == null) {
				realTimeProtectionSettings = new RealTimeProtectionVO();
			}
			if (realTimeProtectionSettings.isRealTimeProtected()) {

				activityIntent = new Intent(context, SecurityActivity.class);
				NotificationManager notiManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The scanning notification uses id 1 only until the definitions database is open;
				// the result notification later reuses id 1.
				Notification scanNotification = new Notification(R.drawable.ic_launcher, "Scanning "+applicationName,System.currentTimeMillis());
				destIntent = PendingIntent.getActivity(context, 0, activityIntent,
						0);
				scanNotification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name), "Scannning "+applicationName, destIntent);
				notiManager.notify(1, scanNotification);

				definitions = new VirusDefinationSqliteHelper(context);
				try {
					// An IOException here is rethrown as an Error, which ends the broadcast before
					// any scan; it is not inside the later try.
					definitions.createDataBase();
				} catch (IOException ioe) {
					throw new Error("Unable to create database");
				}

				try {
					definitions.openDataBase();
				} catch (SQLException sqle) {
					throw sqle;
				}
				notiManager.cancel(1);
				signatureGroup1 = definitions.getStrings(VirusDefinationSqliteHelper.GROUP_1);// 175662436 is the token ID for group
												// 1
				signatureGroup2 = definitions.getStrings(VirusDefinationSqliteHelper.GROUP_2);// 1179403647 is the token ID
												// for group 2
				ScanEngine.signatureGroup1 = signatureGroup1;
				// The signature lists are handed to ScanEngine through static fields before init
				// and scanFile are called, and releaseAll in the finally block runs after them.
				ScanEngine.signatureGroup2 = signatureGroup2;
				
				try {
					String packageName = appName.substring(appName.lastIndexOf(":") + 1);
					// sourceDir is the path of the installed APK, which is the file that gets
					// scanned.
					appFile = pm.getApplicationInfo(packageName, 0).sourceDir;
					ScanEngine.init(context);
					// A positive id means a signature matched; zero or a negative value takes the
					// safe branch.
					virusId = FileScanEngine.scanFile(appFile);
					infectionDb = new DBHelper(context);

					if (virusId > 0) {

						// infected
						String title = definitions.getVname(virusId);
						Infection infection = new Infection(title, packageName, "1.0.0", 0,	appFile, null, null);
						infection.setInfectionType("APP");
						infectionDb.lastAppIsThreat(infection);
						infectionDb.newInfection(infection);
						
						activityIntent = new Intent(context, InfectedAppNotifyActivity.class);
						// NEW_TASK is required because the activity is started from a receiver
						// context, which has no task of its own.
						activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(activityIntent);
						
						
						// Tapping the result notification opens the system uninstall screen for
						// the infected package, and FLAG_AUTO_CANCEL dismisses it on tap.
						Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
						uninstallIntent.setData(Uri.parse("package:" + packageName));
						destIntent = PendingIntent.getActivity(context, 0, uninstallIntent,
								0);
						message = applicationName + " is malicious. Click to remove.";
						Notification resultNotification = new Notification(R.drawable.ic_launcher, message,System.currentTimeMillis());
						resultNotification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name), message, destIntent);
					    resultNotification.flags=Notification.FLAG_AUTO_CANCEL;
						notiManager.notify(1, resultNotification);
						
						

					} else {

						// it is safe
						infectionDb.LastSafeApp(packageName);
						activityIntent = new Intent(context, SafeAppNotifyActivity.class);
						destIntent = PendingIntent.getActivity(context, 0, activityIntent,
								0);
						message ="\""+applicationName+"\" is safe, tap to open";
						Notification resultNotification = new Notification(R.drawable.ic_launcher, message,
								System.currentTimeMillis());
						resultNotification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name)+
								" Real-Time Protection", message, destIntent);
						notiManager.notify(1, resultNotification);
						
					}
					
					
				} catch (Exception e) {
					// Any failure during lookup or scanning, such as the package vanishing first,
					// is only logged, and the finally block still releases resources.
					e.printStackTrace();
				} finally {
					// releasing everything and closing the databases
					ScanEngine.releaseAll();
					definitions.close();
					// Checked because an exception thrown before the DBHelper is built would
					// otherwise cause a NullPointerException when closing it.
					if (infectionDb != null)
						infectionDb.close();
				}

			}
		}
	}
}
