package com.symetor.mobiclean.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in the preferences file CLEAN_MASTER_ZALVERIA, which
 * PackageAddRemoveSystemReceiver also reads directly.
 */
public class SharedPreferenceManager {

	private static final String PREFS_NAME = "CLEAN_MASTER_ZALVERIA";
	private SharedPreferences preferences;

	public SharedPreferenceManager(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A key that was never stored reads as "".
	 */
	public String getStringData(String key) {
		return preferences.getString(key, "");
	}

	public void setStringData(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * A key that was never stored reads as true, so a first-run flag is set until cleared.
	 */
	public boolean getBooleanData(String key) {
		return preferences.getBoolean(key, true);
	}

	public void setBooleanData(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
