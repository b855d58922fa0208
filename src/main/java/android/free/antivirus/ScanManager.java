package android.free.antivirus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetor.mobiclean.utils.SharedPreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs a scan off the main thread: the installed apps' APKs, or the files on external storage,
 * leaving out the ignored threats (IGNORE_APP_LIST). The threats found replace the stored ones
 * in DBHelper; at the end "android.free.antivirus.completedscan" is broadcast with their number
 * in IN_COUNT. A stopped scan broadcasts nothing. The scan keeps its own signatures, so ScanEngine
 * being readied or released elsewhere (a real-time scan) does not touch it.
 */
public class ScanManager implements Application.ActivityLifecycleCallbacks {

	private ScanViews views;
	private Context mContext;
	private ScanTask task;
	/**
	 * The screen (mContext) is paused: the scan waits until it comes back.
	 */
	private boolean paused;

	public ScanManager(ScanViews views, Context context) {
		this.views = views;
		this.mContext = context;
	}

	/**
	 * Starts the scan: the files on external storage if sdCard, else the installed apps.
	 */
	public void startScan(boolean sdCard) {
		task = new ScanTask(sdCard);
		((Activity) mContext).getApplication().registerActivityLifecycleCallbacks(this);
		task.execute();
	}

	/**
	 * While the screen is paused the scan only waits, and goes on to its result when the screen
	 * comes back. Otherwise (a new scan replaces it) the scan stops.
	 */
	public void stopScan() {
		if (!paused) {
			end();
		}
	}

	/**
	 * The screen is leaving: the scan stops.
	 */
	public void endScan() {
		end();
	}

	private synchronized void end() {
		task.cancel(false);
		((Activity) mContext).getApplication().unregisterActivityLifecycleCallbacks(this);
		notifyAll();
	}

	@Override
	public synchronized void onActivityPaused(Activity activity) {
		if (activity == mContext) {
			paused = true;
		}
	}

	@Override
	public synchronized void onActivityResumed(Activity activity) {
		if (activity == mContext) {
			paused = false;
			notifyAll();
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity == mContext) {
			end();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	private class ScanTask extends AsyncTask<Void, String, Integer> {
		private boolean sdCard;
		private int threats;
		private List<Signature> signatures;

		ScanTask(boolean sdCard) {
			this.sdCard = sdCard;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Set<String> ignored = getIgnored();
			DBHelper db = new DBHelper(mContext);
			db.clearInfections();
			VirusDefinationSqliteHelper definitions = new VirusDefinationSqliteHelper(mContext);
			try {
				definitions.createDataBase();
			} catch (IOException e) {
				throw new RuntimeException("Unable to create database", e);
			}
			definitions.openDataBase();
			signatures = definitions.getStrings(VirusDefinationSqliteHelper.GROUP_1);
			signatures.addAll(definitions.getStrings(VirusDefinationSqliteHelper.GROUP_2));
			if (sdCard) {
				List<File> files = new ArrayList<File>();
				listFiles(Environment.getExternalStorageDirectory(), ignored, files);
				for (File file : files) {
					if (stopped()) break;
					int code = scan(file.getName(), file.getAbsolutePath());
					if (code > 0) {
						db.newInfection(new Infection(definitions.getVname(code), file.getName(), "", 1,
								file.getAbsolutePath(), "Malware(s)", "FILE"));
						threats++;
					}
				}
			} else {
				PackageManager pm = mContext.getPackageManager();
				List<PackageInfo> packages = new ArrayList<PackageInfo>();
				for (PackageInfo info : pm.getInstalledPackages(0)) {
					if (!info.packageName.equals(mContext.getPackageName())
							&& !ignored.contains(info.packageName)) {
						packages.add(info);
					}
				}
				for (PackageInfo info : packages) {
					if (stopped()) break;
					String apk = info.applicationInfo.sourceDir;
					int code = scan(pm.getApplicationLabel(info.applicationInfo).toString(), apk);
					if (code > 0) {
						db.newInfection(new Infection(definitions.getVname(code), info.packageName,
								info.versionName, 0, apk, "Malware(s)", "APP"));
						threats++;
					}
				}
			}
			definitions.close();
			db.close();
			return threats;
		}

		/**
		 * Waits while the screen is paused; true once the scan is stopped.
		 */
		private boolean stopped() {
			synchronized (ScanManager.this) {
				while (paused && !isCancelled()) {
					try {
						ScanManager.this.wait();
					} catch (InterruptedException e) {
						return true;
					}
				}
			}
			return isCancelled();
		}

		/**
		 * Scans one item; one that can't be read counts as clean.
		 */
		private int scan(String label, String path) {
			publishProgress(label);
			int code = 0;
			try {
				code = FileScanEngine.scanFile(path, signatures);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			views.update(values[0], threats);
		}

		@Override
		protected void onPostExecute(Integer count) {
			views.update("", threats);
			Intent intent = new Intent("android.free.antivirus.completedscan");
			intent.putExtra("IN_COUNT", count.intValue());
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * The package names and file paths of the ignored threats.
	 */
	private Set<String> getIgnored() {
		Set<String> ignored = new HashSet<String>();
		List<App> apps = new Gson().fromJson(new SharedPreferenceManager(mContext)
				.getStringData("IGNORE_APP_LIST"), new TypeToken<List<App>>() {}.getType());
		if (apps != null) {
			for (App app : apps) {
				ignored.add(app.getPackageName());
			}
		}
		return ignored;
	}

	/**
	 * Adds the files under dir, all the way down, except the ignored ones.
	 */
	private static void listFiles(File dir, Set<String> ignored, List<File> files) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				listFiles(child, ignored, files);
			} else if (!ignored.contains(child.getAbsolutePath())) {
				files.add(child);
			}
		}
	}
}
