/*
 * Lists every installed application except this one on a background thread, recording each one's
 * process name, label and package name in an IgnoreTaskVO. execute(Event, callback) stores the
 * context and callback and starts the AsyncTask. Each entry reaches the callback one at a time
 * through publishProgress and onProgressUpdate on the UI thread. onPostExecute then delivers the
 * whole list with a true flag. The callback has to be a CustomEventCallBack, or the cast fails.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.symetor.mobiclean.app.vo.IgnoreTaskVO;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetAllTaskCommand extends AsyncTask<String, IgnoreTaskVO, String> implements ICommand {
	private Context mContext;
	private CustomEventCallBack callBack;

	private Object data;

	private List<IgnoreTaskVO> systemTaskList = new ArrayList<>();

	@Override
	public void execute(Event event, EventCallBack callBack) {
		mContext = event.getContext();
		this.data = event.getData();
		this.callBack = (CustomEventCallBack) callBack;
		// An AsyncTask can run only once, so each instance serves a single command call.
		this.execute("");
	}

	private void getRunningTask() {
		PackageManager pm = mContext.getPackageManager();
		List<ApplicationInfo> packageList = pm.getInstalledApplications(0);
		for (Iterator<ApplicationInfo> i = packageList.iterator(); i
				.hasNext();) {
			IgnoreTaskVO systemTask = new IgnoreTaskVO();
			ApplicationInfo install = i.next();
			// The match ignores case, and it leaves this app out.
			if (!install.packageName.equalsIgnoreCase(mContext.getPackageName())) {
				systemTask.setProcessName(install.processName);
				systemTask.setAppName(pm.getApplicationLabel(install).toString());
				systemTask.setPackageName(install.packageName);
				publishProgress(systemTask);
				systemTaskList.add(systemTask);
			}

		}
	}

	@Override
	protected String doInBackground(String... params) {
		getRunningTask();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The list passed here is the one filled in the background, and the true flag marks this
		// as the final call.
		callBack.onEventHappened(systemTaskList, true);
	}

	@Override
	protected void onProgressUpdate(IgnoreTaskVO... values) {
		super.onProgressUpdate(values);
		callBack.onEventHappened(values[0]);
	}

}
