/*
 * Finds APK files under the Download folder of external storage and reports them as junk entries.
 * doInBackground walks the folder tree on a worker thread. Each file that parses as a package
 * archive, other than this app's own, becomes a JunkFileVO that is added to a list and published
 * at once as progress. onPostExecute then sorts the list with JunkFileNameComparator and flags the
 * first entry to draw a separator. It delivers the whole list with the flag true.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.symetor.mobiclean.app.vo.JunkFileVO;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.JunkFileNameComparator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description Finds the Apks in the download folder
 */
public class GetObsoleteApks extends AsyncTask<String, JunkFileVO, String> implements ICommand {

	private Context mContext;
	private CustomEventCallBack callback;
	private List<JunkFileVO> obsoleteApkList;
	/**
	 * Set in execute before the task starts, and used by every archive lookup afterwards.
	 */
	PackageManager pm=null;


	/**
	 * Keeps directories, so the walk can descend, and any path containing ".apk" anywhere. A name
	 * like "game.apk.part" passes here and is dropped later if it does not parse as an archive.
	 */
	FileFilter apkFilter = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			if(pathname.getAbsolutePath().contains(".apk"))
				return true;
			return pathname.isDirectory();
		}
	};

	/**
	 * Filled during the scan and never cleared, which fits the one-shot AsyncTask.
	 */
	public GetObsoleteApks() {
		obsoleteApkList=new ArrayList<JunkFileVO>();
	}

	@Override
	public void execute(Event evt, EventCallBack callBack) {
		mContext = evt.getContext();
		callback = (CustomEventCallBack) callBack;
		pm = mContext.getPackageManager();

		execute("");
	}

	/**
	 * Recursive depth-first walk. listFiles returns null for a missing or unreadable folder, and
	 * that only prints "null".
	 */
	private void getFiles(File downloadsFolder) {
		int i=0;
		File[] listfiles=downloadsFolder.listFiles(apkFilter);

		if(listfiles!=null){
			for (i=0; i < listfiles.length ; ++i) {
				if(listfiles[i].isDirectory()){
					File[] sublistFile=listfiles[i].listFiles();
					// Empty directories are not entered.
					if(sublistFile!=null && sublistFile.length>0)
						getFiles(listfiles[i]);
				}
				else{

					File apkfile=listfiles[i];

					// Files that do not parse as an archive give null and are skipped.
					ApplicationInfo apkInfo=getApplicationInfo(apkfile.getAbsolutePath());
					if(apkInfo!=null){
						if(!apkInfo.packageName.equalsIgnoreCase(mContext.getPackageName())){

							JunkFileVO obsoleteApk=new JunkFileVO();
							obsoleteApk.setIcon(pm.getApplicationIcon(apkInfo));
							obsoleteApk.setTitle(pm.getApplicationLabel(apkInfo).toString());
							obsoleteApk.setTotalMem(getFileSize(apkfile));
							obsoleteApk.setType("Obsolete apks");
							obsoleteApk.setUrl(apkfile.getAbsolutePath());
							obsoleteApkList.add(obsoleteApk);
							publishProgress(obsoleteApk);
						}
					}
				}
			}
		}
		else{
			System.out.println("null");
		}
	}

	/**
	 * Points sourceDir and publicSourceDir at the archive so getApplicationIcon and
	 * getApplicationLabel can load resources from the uninstalled file.
	 */
	private ApplicationInfo getApplicationInfo(String archiveFilePath) {
		PackageInfo packageInfo = pm.getPackageArchiveInfo(archiveFilePath, 0);

		if (packageInfo != null) {
			final ApplicationInfo appInfo = packageInfo.applicationInfo;
			appInfo.sourceDir = archiveFilePath;
			appInfo.publicSourceDir = archiveFilePath;
			return appInfo;
		} else {
			return null;
		}
	}

	/**
	 * The size is the file length in bytes, widened to double.
	 */
	private double getFileSize(File file){
		return file.length();
	}

	@Override
	protected String doInBackground(String... params) {
		File downloadFolder=new File(Environment.getExternalStorageDirectory(), "Download");
		getFiles(downloadFolder);
		return null;
	}

	/**
	 * Runs on the UI thread after the walk. The separator is set only when at least one APK was
	 * found, and an empty list is still delivered.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Collections.sort(obsoleteApkList, new JunkFileNameComparator());
		if(obsoleteApkList.size()>0)
			obsoleteApkList.get(0).setNeedSeparator(true);
		callback.onEventHappened(obsoleteApkList,true);
	}

	@Override
	protected void onProgressUpdate(JunkFileVO... values) {
		super.onProgressUpdate(values);
		callback.onEventHappened(values[0]);
	}

}
