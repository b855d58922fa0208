package com.symetor.mobiclean.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.free.antivirus.App;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetor.mobiclean.model.Model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers shared by the screens, commands and receivers.
 */
public class Util {

	private static Context appContext;

	/**
	 * Set once SetReminderCommand has registered the junk reminder receiver in this process.
	 */
	public static boolean isJunkReminderReceiverRegistered;

	/**
	 * The application context, set by MobiCleanApplication when the process starts.
	 */
	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	/**
	 * Uses the density that MobiCleanApplication stored in Model, e.g. 10 dp at density 1.5 gives
	 * 15 px.
	 */
	public static int convertDpToPixel(int dp) {
		return Math.round(dp * Model.deviceDensityFactor);
	}

	/**
	 * Gives a size in bytes as text with at most one decimal, e.g. 1572864 gives "1.5 MB" and
	 * 327680 gives "320 KB".
	 */
	public static String formatMemory(double bytes) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		int unit = 0;
		while (bytes >= 1024 && unit < units.length - 1) {
			bytes = bytes / 1024;
			unit++;
		}
		return new DecimalFormat("#.#").format(bytes) + " " + units[unit];
	}

	/**
	 * Rounds to two decimals, e.g. 50.456 gives 50.46 and 2048.0 stays 2048.0.
	 */
	public static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/**
	 * Returns null when the package is not installed.
	 */
	public static Drawable getIconByPackageName(String packageName, Context context) {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Returns the package name itself when the package is not installed.
	 */
	public static String getAppNameByPackageName(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}

	public static boolean isPackageInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when the device can make calls and send messages.
	 */
	public static boolean hasPhoneFeature(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * Lists a folder given relative to external storage; null when it is not a folder.
	 */
	public static File[] getFiles(String dir) {
		return new File(Environment.getExternalStorageDirectory(), dir).listFiles();
	}

	/**
	 * Lists a folder given by its absolute path; null when it is not a folder.
	 */
	public static File[] getFilesByAbsoluteUrl(String path) {
		return new File(path).listFiles();
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * Reads the first line of /proc/meminfo, e.g. "MemTotal: 1024000 kB", and returns 1024000 *
	 * 1024 bytes. Returns -1 on IOException.
	 */
	public static long getTotalMemory() {
		long totalMemory = -1L;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			String[] fields = reader.readLine().split("\\s+");
			totalMemory = Long.parseLong(fields[1]) * 1024L;
			reader.close();
		} catch (IOException e) {
		}
		return totalMemory;
	}

	/**
	 * Takes every entry with this package name off the ignored threats (IGNORE_APP_LIST).
	 */
	public static void removeAppFromIgnoreAppList(String packageName) {
		SharedPreferenceManager prefManager = new SharedPreferenceManager(getAppContext());
		Gson gson = new Gson();
		Type listType = new TypeToken<List<App>>() {}.getType();
		List<App> ignoreAppsDataList = gson.fromJson(prefManager.getStringData("IGNORE_APP_LIST"), listType);
		if (ignoreAppsDataList == null) {
			return;
		}
		for (Iterator<App> it = ignoreAppsDataList.iterator(); it.hasNext();) {
			if (packageName.equals(it.next().getPackageName())) {
				it.remove();
			}
		}
		prefManager.setStringData("IGNORE_APP_LIST", gson.toJson(ignoreAppsDataList));
	}

	/**
	 * Window parameters for the popup that MoveAppActivity shows over the system's app details
	 * screen: as wide as the popup view (the screen less 100 px), at the bottom, offsetDp above the edge. It takes no
	 * touches, so the screen below stays usable.
	 */
	@SuppressWarnings("deprecation")
	public static WindowManager.LayoutParams getAssistingPopupWindowParams(int offsetDp) {
		int type;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(Model.deviceWidth - 100,
				WindowManager.LayoutParams.WRAP_CONTENT, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.y = convertDpToPixel(offsetDp);
		return params;
	}

	/**
	 * A BitmapDrawable gives its own bitmap; any other drawable is drawn into a new one of its size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
