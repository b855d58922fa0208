/*
 * Collects the cache size of every installed package by calling PackageManager's
 * `getPackageSizeInfo` through reflection. Apps with more than 20 KB of cache are reported
 * together as one JunkFileVO titled "System Cache". There is no background task: `execute` starts
 * the chain on the calling thread, and each size callback starts the next package.
 * `occupiedMemory` and `installedApplications` build up across those callbacks, and the callback
 * receives the finished group once, in its single-argument form.
 */
package com.symetor.mobiclean.app.commands;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.app.vo.JunkFileVO;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.InstalledAppComparator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GetInstalledAppCacheCommand implements
ICommand {
	private EventCallBack callback;
	/**
	 * Sum in bytes of the cache sizes of the kept apps only, and also the group's total.
	 */
	private double occupiedMemory = 0;
	private JunkFileVO junkFiles = new JunkFileVO();
	private List<InstalledApplication> installedApplications = new ArrayList<InstalledApplication>();
	/**
	 * Shared by every step of the chain: `getInstalledApps` sets it once, and each
	 * `processInstalledApp` call takes the next package.
	 */
	Iterator<ApplicationInfo> appIterator;
	private PackageManager pm;
	private Context mContext;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		this.mContext = event.getContext();
		this.callback = callBack;
			getInstalledApps();
	}

	private void getInstalledApps() {
		pm = mContext.getPackageManager();
		// Flag 0 asks for the plain application list, with no extra metadata.
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		appIterator = packages.iterator();
		processInstalledApp();
	}

	/**
	 * Each call handles one package, and onGetStatsCompleted (or a failed request) continues the
	 * chain. When the iterator is used up, the list is sorted and the "System Cache" group is sent
	 * once.
	 */
	private void processInstalledApp() {

		if (appIterator.hasNext()) {
			ApplicationInfo appInfo = appIterator.next();
			{

				InstalledApplication appObj = new InstalledApplication();
				appObj.setSelected(false);
				appObj.setSystemCache(true);
				appObj.setProcessName(appInfo.processName);
				appObj.setAppName(pm.getApplicationLabel(appInfo)
						.toString());
				appObj.setAppInfo(appInfo);
				appObj.setAppIcon(pm.getApplicationIcon(appInfo));
				appObj.setPackageName(appInfo.packageName);
				getAppSize(appObj, pm);

			}
		}
		else
		{
			// The group is built only at the end of the chain, once every package has answered or
			// failed. The list is sorted with InstalledAppComparator before it is handed over.
			Collections.sort(installedApplications, new InstalledAppComparator());
			junkFiles.setTitle("System Cache");
			junkFiles.setNeedSeparator(true);
			junkFiles.setSystemCache(true);

			junkFiles.setApps(installedApplications);
			junkFiles.setTotalMem(occupiedMemory);
			junkFiles.setType("Cache");
			junkFiles.setIcon(mContext.getResources().getDrawable(
					R.drawable.ic_system));
			// Runs on whichever thread reached the end of the iterator; no handler moves it to the
			// main thread. With no packages that is the thread that called `execute`.
			callback.onEventHappened(junkFiles);
		}
	}

	// Requests the cache size of the application; apps above 20 KB of cache are collected
	private void getAppSize(final InstalledApplication appObj,
			PackageManager pm) {
		Method getPackageSizeInfo;
		try {
			// The method is looked up by name and signature on the runtime PackageManager class,
			// once for each package.
			getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);

			getPackageSizeInfo.invoke(pm, appObj.getPackageName(),
					new IPackageStatsObserver.Stub() {

						@SuppressLint("NewApi")
						@Override
						public void onGetStatsCompleted(
								PackageStats packageStats, boolean succeeded)
								throws RemoteException {
							packageStats.describeContents();
							double total = packageStats.cacheSize;
							// The cut-off is 20 * 1024 = 20480 bytes. A cache of exactly 20480
							// bytes is left out and one of 20481 bytes is kept.
							if (total > 20 * 1024) {
								occupiedMemory += total;
								appObj.setMemUsage(total);
								installedApplications.add(appObj);
							}
							// The chain goes on whatever `succeeded` reports, so a failed size
							// request never stops the remaining packages.
							processInstalledApp();
						}
					});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			processInstalledApp();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			processInstalledApp();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			processInstalledApp();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			processInstalledApp();
		}

	}
}
