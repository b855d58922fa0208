/*
 * Collects a memory snapshot on a background thread: total and used RAM in MB, plus each running
 * process that is neither on the saved ignore list nor this app, with its PSS in MB, label, icon
 * and package. execute(Event, EventCallBack) loads the ignore list and then starts the AsyncTask,
 * whose doInBackground runs getRunningTask. Each accepted app reaches the callback as soon as it
 * is found, through onProgressUpdate, and the filled MemoryBoostData follows in onPostExecute. The
 * lists and the boost total only grow, so each scan needs a new instance, which AsyncTask's
 * run-once rule also requires.
 */
package com.symetor.mobiclean.app.commands;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.symetor.mobiclean.app.vo.Application;
import com.symetor.mobiclean.app.vo.IgnoreTaskVO;
import com.symetor.mobiclean.app.vo.MemoryBoostData;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.utils.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RunningAppCommand extends AsyncTask<String, Application,String> implements ICommand {
	
	private Context mContext;
	private List<Application> listRunningApp = new ArrayList<Application>();
	/**
	 * Ignored process names wrapped in Application objects, so List.contains can compare them with
	 * scanned apps through Application's equals.
	 */
	private List<Application> toIgnoredTasks = new ArrayList<Application>();
	/**
	 * Running sum in MB of the PSS of every accepted app.
	 */
	private double totalRamElgibleToBoost=0;
	private SharedPreferenceManager prefManager;
	private Object data;
	private CustomEventCallBack callBack;
	private Gson gson;
	private Type listType;
	
	private MemoryBoostData memoryBoostData = new MemoryBoostData();
	private List<IgnoreTaskVO>	ignoreTaskDataList = new ArrayList<IgnoreTaskVO>();

	@Override
	public void execute(Event mEvent, EventCallBack callBack_in) {
		mContext = mEvent.getContext();
		data = mEvent.getData();
		prefManager =  new SharedPreferenceManager(mContext);
		callBack = (CustomEventCallBack) callBack_in;
		gson = new GsonBuilder().setPrettyPrinting().create();
		listType = new TypeToken<List<IgnoreTaskVO>>() {}.getType();
		// The ignore list is kept as JSON under IGNORE_TASK_LIST. The TypeToken makes Gson build
		// IgnoreTaskVO items.
		ignoreTaskDataList = gson.fromJson(prefManager.getStringData("IGNORE_TASK_LIST"), listType);
		// Starts the AsyncTask; doInBackground never reads the empty-string argument.
		execute(new String[]{""});
	}
	
	@SuppressLint("NewApi")
	private void getRunningTask(){
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningTasks = activityManager.getRunningAppProcesses();
		Iterator<IgnoreTaskVO> ignoredIterator = ignoreTaskDataList.iterator();
		
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemory;
        // totalMem exists from API 16; older devices fall back to parsing /proc/meminfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMemory = memoryInfo.totalMem;
        } else {
            totalMemory = getTotalMemory();
        }
		
        // Bytes to MB: 2147483648 / 1048576 = 2048.0. Used memory is total minus availMem, scaled
        // the same way.
        memoryBoostData.setTotalMemory(Util.round((Float.parseFloat(String.valueOf(totalMemory))/ (1048576))));
		memoryBoostData.setUsedMemory(Util.round((Float.parseFloat(String.valueOf(totalMemory-memoryInfo.availMem))/ (1048576))));
		
			// Each wrapper gets only a process name, the same field set on a scanned app before
			// the contains check.
			while(ignoredIterator.hasNext()){
				Application ignoredapp= new Application();
				ignoredapp.setProcessName(ignoredIterator.next().getProcessName());
				toIgnoredTasks.add(ignoredapp);
			}
		final PackageManager pm = mContext.getPackageManager();
		if(runningTasks!=null){
			Iterator<ActivityManager.RunningAppProcessInfo> i = runningTasks.iterator();
			while (i.hasNext()) {
				try {
					Application mRunningApp = new Application();
					ActivityManager.RunningAppProcessInfo app = i.next();
					mRunningApp.setProcessName(app.processName);
					// Uses the process's first package. If that package is not installed,
					// NameNotFoundException is thrown here, before the ignore check.
					ApplicationInfo mAppInfo = pm.getApplicationInfo(app.pkgList[0],PackageManager.GET_META_DATA);
					// Skip ignored processes and this app itself
					if(toIgnoredTasks.contains(mRunningApp) || app.pkgList[0].equals(mContext.getPackageName())){
						continue;
					}else {
						
						int pids[] = { app.pid };
						Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
						// getTotalPss is in KB, so dividing by 1024 gives MB: 51200 KB becomes
						// 50.0.
						float memory = Float.parseFloat(String.valueOf(memoryInfoArray[0].getTotalPss())) / 1024;
						mRunningApp.setMemUsage(Util.round(memory));
						
						// Adds the rounded figure, so the boost total matches the values shown per
						// app.
						totalRamElgibleToBoost += mRunningApp.getMemUsage();
						mRunningApp.setAppName(pm.getApplicationLabel(mAppInfo).toString());
						mRunningApp.setAppInfo(mAppInfo);
						mRunningApp.setAppIcon(pm.getApplicationIcon(mAppInfo));
						mRunningApp.setPackageName(app.pkgList[0]);
						listRunningApp.add(mRunningApp);
						// Hands this app to onProgressUpdate on the UI thread while the loop
						// continues.
						publishProgress(mRunningApp);

					}

				} catch (final PackageManager.NameNotFoundException e) {
					// Only this process is dropped; the loop moves on to the next one.
					e.printStackTrace();
				}
			}

		}
		memoryBoostData.setRunningApps(listRunningApp);
		memoryBoostData.setTotalRamElgibleToBoost(Util.round((totalRamElgibleToBoost)));
		mContext = null;
	}
	
	/**
	 * Reads the MemTotal line of /proc/meminfo and returns bytes, or -1 if reading fails.
	 */
	public long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long totalMemory = -1L;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
 
            // "MemTotal:  2048000 kB" splits into three fields. fields[1] is 2048000, and times
            // 1024 that is 2097152000.
            fields = firstLine.split("\\s+");
            totalMemory = (Long.valueOf(fields[1]).longValue() * 1024);// 获得系统总内存，单位是KB，乘以1024转换为Byte
            reader.close();
 
        } catch (IOException e) {
        }
        return totalMemory;
    }


	@Override
	protected String doInBackground(String... params) {
		getRunningTask();
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		callBack.onEventHappened(memoryBoostData,true);
	}
	
	@Override
	protected void onProgressUpdate(Application... values) {
		super.onProgressUpdate(values);
		callBack.onEventHappened(values[0]);
	}

}
