/*
 * String keys that tag an APK file as installed or not installed.
 */
package com.symetor.mobiclean.app.vo;

public class APKFileType {
	public static final String INSTALLED_APK = "INSTALLED_APK";
	public static final String UNINSTALLED_APK = "UNINSTALLED_APK";
}
