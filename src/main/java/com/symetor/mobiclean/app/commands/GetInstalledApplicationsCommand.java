/*
 * Builds the list of user-installed applications, leaving out system apps, updated system apps and
 * this app itself, with the total storage each one uses. `execute` stores the context and event
 * data and starts the AsyncTask. `doInBackground` then starts a one-package-at-a-time chain.
 * `processInstalledApp` picks the next package, and `getAppSize` requests its sizes through
 * PackageManager's `getPackageSizeInfo` via reflection. The size callback records the app,
 * publishes it as progress and continues the chain. Because size results can arrive after
 * `doInBackground` returns, the final UninstalledAppData, holding the list and the summed total,
 * is posted to the main thread from the end of the chain.
 */
package com.symetor.mobiclean.app.commands;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.app.vo.UninstalledAppData;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetInstalledApplicationsCommand extends
		AsyncTask<String, InstalledApplication, String> implements ICommand {
	private CustomEventCallBack callBack;
	/**
	 * Running total in bytes of every app added to `installedApplications`.
	 */
	private double occupiedMemory = 0;
	private UninstalledAppData uninstalledAppData = new UninstalledAppData();
	private List<InstalledApplication> installedApplications = new ArrayList<InstalledApplication>();
	private Iterator<ApplicationInfo> appIterator;
	private PackageManager pm;
	private Context mContext;
	private Object data;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		this.mContext = event.getContext();
		this.data = event.getData();
		this.callBack = (CustomEventCallBack) callBack;
		execute("");

	}

	private void getInstalledApps() {
		pm = mContext.getPackageManager();

		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		appIterator = packages.iterator();
		processInstalledApp();
	}

	private void processInstalledApp() {

		if (appIterator.hasNext()) {
			ApplicationInfo appInfo = appIterator.next();

			// A package counts as user-installed only when it has neither FLAG_SYSTEM nor
			// FLAG_UPDATED_SYSTEM_APP. An updated system app carries both flags and ends up false
			// either way.
			boolean isUserPackage = true;
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				// System application
				isUserPackage = false;
			} else {
				// Installed by user
				isUserPackage = true;
			}
			if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				// Updated system application
				isUserPackage = false;
			}

			// This app's own package is left out, compared by name without regard to case.
			if (isUserPackage
					&& !appInfo.packageName.equalsIgnoreCase(mContext
							.getPackageName())) {
				InstalledApplication appObj = new InstalledApplication();
				appObj.setSelected(false);
				appObj.setProcessName(appInfo.processName);
				appObj.setAppName(pm.getApplicationLabel(appInfo)
						.toString());
				appObj.setAppInfo(appInfo);
				appObj.setAppIcon(pm.getApplicationIcon(appInfo));
				appObj.setPackageName(appInfo.packageName);
				getAppSize(appObj, pm);
			} else {
				// Skipped packages go straight to the next one on the same thread, without a size
				// request.
				processInstalledApp();
			}
		} else {
			// This final callback is not made through onPostExecute, which does nothing here. The
			// end of the iterator is often reached on a size callback's thread, so it is posted to
			// the main thread, after the progress updates.
			uninstalledAppData.setAppList(installedApplications);
			uninstalledAppData.setOccupiedMemory(occupiedMemory);
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					callBack.onEventHappened(uninstalledAppData, true);
				}
			});
		}
	}

	// To get the Installed Application details
	private void getAppSize(final InstalledApplication appObj,
			PackageManager pm) {
		Method getPackageSizeInfo;
		try {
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

							double total = 0;
							// From Ice Cream Sandwich on, external code, data, cache, media and
							// OBB sizes are included as well. For example, 10 MB of code, 2 MB of
							// data, 1 MB of cache and 5 MB of external data give 18 MB there, but
							// 13 MB on older versions.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								total = packageStats.codeSize + packageStats.dataSize
										+ packageStats.cacheSize
										+ packageStats.externalCodeSize
										+ packageStats.externalDataSize
										+ packageStats.externalCacheSize
										+ packageStats.externalMediaSize
										+ packageStats.externalObbSize;
							} else {
								total = packageStats.codeSize
										+ packageStats.dataSize
										+ packageStats.cacheSize;
							}

							// There is no size threshold here, and `succeeded` is not checked.
							// Every user app whose callback arrives is added, even with all sizes
							// at zero.
							occupiedMemory += total;
							appObj.setMemUsage(total);
							installedApplications.add(appObj);
							// Each app goes to `onProgressUpdate` on the UI thread before the
							// chain moves on.
							publishProgress(appObj);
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

	@Override
	protected String doInBackground(String... params) {
		// Only starts the chain; the work can continue on size-callback threads after this
		// returns.
		getInstalledApps();
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(InstalledApplication... values) {
		super.onProgressUpdate(values);
		// `publishProgress` is always called with one app, so only the first value is read.
		callBack.onEventHappened(values[0]);
	}
}
