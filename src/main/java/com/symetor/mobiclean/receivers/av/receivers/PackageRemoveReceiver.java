/*
 * Cleans up after an uninstalled package named in the package_name extra. If the package is still
 * installed it returns at once with no changes. Otherwise it deletes the package's threat record
 * and sets the STAT flag in the VX preferences to true once no infections remain. It also removes
 * the package from the ignore list.
 */
package com.symetor.mobiclean.receivers.av.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.free.antivirus.DBHelper;

import com.symetor.mobiclean.utils.Util;

public class PackageRemoveReceiver extends BroadcastReceiver {

	

	private DBHelper db;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.free.antivirus.remove_package"))
		{
		}
		String packageName = intent.getStringExtra("package_name");
		// Returns early so the records of a package that is still installed, such as one being
		// updated, are kept.
		if (isInstalled(context, packageName)) {
			return;
		}
		db = new DBHelper(context);
		db.threatDeleted(packageName);
		int infectionCount = db.getInfectionsCount();
		if (infectionCount < 1) {
			// no infections left
			String PREFS_NAME = "VX";
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			edit.putBoolean("STAT", true);
			// commit writes synchronously, so the flag is stored before the receiver returns.
			edit.commit();

		}
		
		Util.removeAppFromIgnoreAppList(packageName);
		db.close();
		
		
	}

	/**
	 * A null name counts as not installed, so cleanup still runs when the extra is missing;
	 * otherwise the package is installed only when PackageManager can resolve it.
	 */
	private static boolean isInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
