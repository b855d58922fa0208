package com.symetor.mobiclean.app.commands;

import android.os.AsyncTask;
import android.os.Environment;

import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Copies the APK of each given app into the MobiCleanBackup folder of external storage, one
 * "<app name>.apk" per app, off the main thread. The callback is called once, when all are done.
 */
public class CreateBackupCommand extends AsyncTask<String, String, String> implements ICommand {
	private List<InstalledApplication> appsToBackup;
	private EventCallBack callBack;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		appsToBackup = (List<InstalledApplication>) event.getData();
		this.callBack = callBack;
		execute("");
	}

	@Override
	protected String doInBackground(String... params) {
		File backupDir = new File(Environment.getExternalStorageDirectory(), "MobiCleanBackup");
		for (InstalledApplication app : appsToBackup) {
			try {
				// copyFile makes the folder when it is missing and replaces an older backup.
				FileUtils.copyFile(new File(app.getAppInfo().sourceDir),
						new File(backupDir, app.getAppName() + ".apk"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		callBack.onEventHappened(null);
	}
}
