/*
 * Shows a dialog for the threat that the database last recorded, with an Ignore button and a
 * Remove button. Ignore appends an App with the threat's package name and title to the
 * "IGNORE_APP_LIST" JSON in preferences, removes the threat from the database and closes the
 * screen. Remove opens the system uninstall screen, and the activity stays open. A receiver
 * registered at the end of onCreate waits for the "package_removed" broadcast for that package and
 * checks that the package is gone before removing the threat and finishing. onDestroy unregisters
 * that receiver and closes the database.
 */
package com.symetor.mobiclean;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.free.antivirus.App;
import android.free.antivirus.DBHelper;
import android.free.antivirus.Infection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetor.mobiclean.app.listeners.DialogDismissListener;
import com.symetor.mobiclean.app.listeners.SimpleDialogActionListener;
import com.symetor.mobiclean.utils.NotificationManager;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.widgets.MalwareDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InfectedAppNotifyActivity extends Activity {

	DBHelper db;

	IntentFilter filter;
	BroadcastReceiver receiver;
	private SharedPreferenceManager prefManager;
	private Gson gson;
	private Type listType;
	private NotificationManager notifier;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefManager = new SharedPreferenceManager(this);
		gson = new Gson();

		android.app.NotificationManager notiManager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notiManager.cancel(1);
		db = new DBHelper(this);
		// The listeners below use this value after onCreate returns, which is why it is final.
		final Infection threat = db.getLastAppThreat();
		Drawable icon;

		PackageManager manager = getApplicationContext().getPackageManager();
		// The launch intent is null for a package that has no launchable activity.
		Intent launchIntent = manager.getLaunchIntentForPackage(threat.getPackageName());
		icon = null;
		notifier = NotificationManager.getInstance();
		// A lookup failure, including a package with no launch intent, is caught and leaves icon
		// null.
		try {
			icon = manager.getActivityIcon(launchIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String msg;
		MalwareDialog dlg;
		msg = "Malware type : " + threat.getTitle() + "\n" + "\n" + "Location : " + threat.getInstallDir();
		dlg = new MalwareDialog(this);
		dlg.setTitleText(threat.getPackageName());
		dlg.setBodyContentText(msg);
		dlg.setPositiveBtnLabel("Ignore");
		dlg.setNegativeBtnLabel("Remove");
		dlg.setDialogActionListener(new SimpleDialogActionListener() {
			@Override
			public void onPositiveButtonClick(Object obj) {
				notifier.dismissCustomDialog();
				Toast.makeText(InfectedAppNotifyActivity.this, threat.getPackageName() + " ignored", Toast.LENGTH_SHORT).show();

				listType = new TypeToken<List<App>>() {}.getType();
				// As on the ignored-list screen, a missing stored list makes Gson return null,
				// which the check below replaces with an empty list.
				List<App> ignoreAppsDataList = gson.fromJson(prefManager.getStringData("IGNORE_APP_LIST"), listType);

				if (ignoreAppsDataList == null) {
					ignoreAppsDataList = new ArrayList<>();
				}

				App appVO = new App();
				appVO.setPackageName(threat.getPackageName());
				appVO.setTitle(threat.getTitle());
				// The new entry goes on the end of the stored list, so the ignored-list screen
				// shows it last.
				ignoreAppsDataList.add(appVO);
				prefManager.setStringData("IGNORE_APP_LIST", gson.toJson(ignoreAppsDataList));

				db.threatDeleted(threat.getPackageName());
				finish();
			}

			@Override
			public void onNegativeButtonClick(Object obj) {
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
				uninstallIntent.setData(Uri.parse("package:" + threat.getPackageName()));
				// The activity does not finish here; the receiver below closes it once the package
				// is actually removed.
				startActivity(uninstallIntent);
			}

		});

		dlg.setIcon(icon);
		// Closing the dialog in any way also closes this activity, so no blank window is left
		// behind.
		notifier.setOnDismissListener(new DialogDismissListener() {
			@Override
			public void onDialogDismiss() {
				finish();
			}
		});
		notifier.showCustomDialoge(InfectedAppNotifyActivity.this, dlg, false, true);


		filter = new IntentFilter("android.free.antivirus.package_removed");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String packageName = intent.getStringExtra("package_name");
				// Broadcasts may name other packages, and the install check means the threat is
				// removed only once the package is really gone.
				if (threat.getPackageName().equals(packageName) && !isPackageInstalled(packageName)) {
					db.threatDeleted(threat.getPackageName());
					finish();
				}
			}
		};
		registerReceiver(receiver, filter);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * exception becomes false.
	 */
	private boolean isPackageInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate, and the database is closed only after
		// that.
		unregisterReceiver(receiver);
		db.close();
	}

}
