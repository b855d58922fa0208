/*
 * Searches external storage recursively on a background thread for .apk files and reads each
 * archive's package info. Using the InstalledApplication list from the event, it splits the
 * archives into installed and not-installed lists and keeps a byte total for each. Each APK goes
 * to the callback through publishProgress as it is found. onPostExecute then hands a BackupTabData
 * with both lists and both totals to the callback with a true flag. Archives that do not parse,
 * and archives of this app's own package, are skipped.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.symetor.mobiclean.app.vo.ApkFileInfo;
import com.symetor.mobiclean.app.vo.BackupTabData;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetApkFilesInfoCommand extends
		AsyncTask<String, ApkFileInfo, String> implements ICommand {
	private PackageManager pm;
	private List<InstalledApplication> installedApps = new ArrayList<>();
	private List<ApkFileInfo> installedApkFiles = new ArrayList<>();
	private List<ApkFileInfo> notInstalledApkFiles = new ArrayList<>();
	private Context mContext;
	private CustomEventCallBack callBack;
	private double installedAppSize;
	private double notInstalledAppSize;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		this.mContext = event.getContext();
		this.callBack = (CustomEventCallBack) callBack;
		installedApps = (List<InstalledApplication>) event.getData();
		pm = mContext.getPackageManager();
		this.execute("");
	}

	/**
	 * Directories are accepted so that getFiles can descend into them; files are kept only when
	 * the absolute path ends in ".apk", with case counting.
	 */
	FileFilter apkFilter = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			if (pathname.getAbsolutePath().endsWith(".apk")) {
				return true;
			}
			return pathname.isDirectory();
		}
	};

	private void getFiles(File directory) {
		// listFiles returns null when the path cannot be listed; the else branch only prints and
		// returns.
		File[] listFiles = directory.listFiles(apkFilter);

		if (listFiles != null) {
			for (int i = 0; i < listFiles.length; i++) {

				File apkfile = listFiles[i];
				if (apkfile.isDirectory()) {
					getFiles(apkfile);
				} else {
					ApplicationInfo apkInfo = getApplicationInfo(apkfile.getAbsolutePath());
					if (apkInfo != null
							&& !apkInfo.packageName.equalsIgnoreCase(mContext.getPackageName())) {
						// This object is used only for the contains check, which relies on
						// InstalledApplication.equals.
						InstalledApplication app = new InstalledApplication();
						app.setPackageName(apkInfo.packageName);
						ApkFileInfo apk = new ApkFileInfo();
						apk.setPath(apkfile.getAbsolutePath());
						apk.setLastModified(String.valueOf(new Date(apkfile
								.lastModified())));
						// getApplicationVersion parses the archive a second time just to read its
						// version name.
						apk.setVersion(getApplicationVersion(apkfile
								.getAbsolutePath()));
						apk.setIcon(pm.getApplicationIcon(apkInfo));
						// The size is the file length in bytes. It is stored as a string, which
						// CleanApkCommand later parses back with Double.parseDouble.
						double apkSize = getFileSize(apkfile);
						apk.setSize(String.valueOf(apkSize));
						if (pm.getApplicationLabel(apkInfo) != null) {
							apk.setAppName(pm.getApplicationLabel(apkInfo)
									.toString());
						}
						if (installedApps.contains(app)) {
							apk.setInstalled(true);
							// For example, two installed archives of 1000 and 3000 bytes leave
							// installedAppSize at 4000.
							installedAppSize += apkSize;
							installedApkFiles.add(apk);
						} else {
							apk.setInstalled(false);
							notInstalledAppSize += apkSize;
							notInstalledApkFiles.add(apk);
						}
						publishProgress(apk);
					}
				}
			}
		} else {
			System.out.println("null");
		}
	}

	/**
	 * Returns null when the archive cannot be parsed, and getFiles skips such files.
	 */
	private ApplicationInfo getApplicationInfo(String apkPath) {
		PackageInfo packageInfo;
		ApplicationInfo info = null;
		packageInfo = pm
				.getPackageArchiveInfo(apkPath, 0);
		if (packageInfo != null) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// Point the info at the archive so label and icon can be loaded from it
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			return appInfo;
		}

		return info;
	}

	private String getApplicationVersion(String apkPath) {
		PackageInfo packageInfo;
		String version = null;
		packageInfo = pm
				.getPackageArchiveInfo(apkPath, 0);
		if (packageInfo != null) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;

			// A null versionName comes back as the string "null", because String.valueOf is given
			// an Object.
			return String.valueOf(packageInfo.versionName);
		}

		return version;
	}

	private double getFileSize(File file) {
		return file.length();
	}

	@Override
	protected String doInBackground(String... params) {
		File rootDir = new File(Environment.getExternalStorageDirectory(), "");
		getFiles(rootDir);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		BackupTabData backupTabData = new BackupTabData();
		backupTabData.setInstalledApkFiles(installedApkFiles);
		backupTabData.setNotInstalledApkFiles(notInstalledApkFiles);
		backupTabData.setInstalledAppSize(installedAppSize);
		backupTabData.setNotInstalledAppSize(notInstalledAppSize);
		// The lists and totals are built on the background thread and read here only after
		// doInBackground has returned.
		callBack.onEventHappened(backupTabData, true);
	}

	@Override
	protected void onProgressUpdate(ApkFileInfo... values) {
		super.onProgressUpdate(values);
		callBack.onEventHappened(values[0]);
	}

}
