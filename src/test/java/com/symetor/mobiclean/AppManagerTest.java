/*
 * Drives the app manager screen under Robolectric against a fake package list. setUp registers
 * packages with shadow stats and real APK files, then builds the activity and drains the looper.
 * Each test switches tabs through the TabHost and finds views inside the current tab only. It then
 * checks toasts, started intents, files on external storage and the cleaned totals kept by
 * SharedPreferenceManager. Lists fill only after the looper and the package stats waits have run,
 * so idle() must follow every step that loads data.
 */
package com.symetor.mobiclean;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.symetor.mobiclean.app.vo.ApkFileInfo;
import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.shadows.ShadowPackageStatsOffMain;
import com.symetor.mobiclean.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app manager's three tabs on installed apps whose APKs are made here with aapt: Alpha may go
 * to external storage, Beta may not, and Other.apk on external storage belongs to no installed app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	/**
	 * Kept so the uninstall test can pause and resume the same activity and make its tab reload.
	 */
	private ActivityController<AppManagerFragmentActivity> controller;
	private AppManagerFragmentActivity host;
	private PackageManager pm;
	private SharedPreferenceManager prefs;

	@Before
	public void setUp() throws Exception {
		// AsyncTask work runs directly on the thread that submits it instead of on a pool, so its
		// results are ready once the looper has been idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		pm = RuntimeEnvironment.getApplication().getPackageManager();
		prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// The sizes become codeSize; Alpha's 3000 is the amount expected in both cleaned totals
		// once Alpha is removed in the uninstall test.
		install("com.test.alpha", "Alpha", "android:installLocation=\"preferExternal\"", 3000, dir, 0);
		install("com.test.beta", "Beta", "", 1000, dir, 0);
		// System carries FLAG_SYSTEM, and none of the lists asserted below holds it.
		install("com.test.system", "System", "", 500, dir, ApplicationInfo.FLAG_SYSTEM);
		// Other.apk is only written to disk and never registered with the package manager, which
		// is why the backup tab lists it without "installed".
		apk("com.test.other", "Other", "", new File(Environment.getExternalStorageDirectory(), "Other.apk"));
		// setup() takes the activity through create, start and resume, so the first tab is built
		// before idle() loads it.
		controller = Robolectric.buildActivity(AppManagerFragmentActivity.class).setup();
		host = controller.get();
		idle();
	}

	@Test
	public void uninstallTabListsUserAppsAndCountsRemovedOnes() throws Exception {
		// Null positions (header and footer rows) are skipped and the names are sorted, so the
		// check does not depend on the adapter's order; "Apps" is a named item next to the two
		// user apps.
		assertEquals("[Alpha, Apps, Beta]", names().toString());
		// With nothing selected the click only shows a toast and starts no activity.
		view(R.id.uninstallBtn).performClick();
		assertEquals("Select apps to uninstall", ShadowToast.getTextOfLatestToast());

		app("Alpha").setSelected(true);
		view(R.id.uninstallBtn).performClick();
		// The uninstall is handed to the system as ACTION_DELETE with a package: URI naming the
		// selected app.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:com.test.alpha", intent.getDataString());

		// The user confirms: Alpha is gone when the tab comes back.
		shadowOf(pm).removePackage("com.test.alpha");
		// Alpha is removed between pause and resume, so the reloaded tab sees it gone; both totals
		// start empty here, so each ends at Alpha's 3000 codeSize, stored in the string form of a
		// double.
		controller.pause().resume();
		idle();
		assertEquals("3000.0", prefs.getStringData("TOTAL_CLEANED"));
		assertEquals("3000.0", prefs.getStringData("TODAY_CLEANED"));
		assertEquals("[Apps, Beta]", names().toString());
	}

	@Test
	public void backupWritesApksThatTheBackupTabListsAndCleans() throws Exception {
		// The backup goes to the MobiCleanBackup folder on external storage, named after the app
		// label.
		File backup = new File(Environment.getExternalStorageDirectory(), "MobiCleanBackup/Alpha.apk");
		app("Alpha").setSelected(true);
		view(R.id.backupBtn).performClick();
		idle();
		assertEquals("Backup complete", ShadowToast.getTextOfLatestToast());
		// Matching the length of the aapt-built source APK shows the whole file was copied;
		// unselected Beta gets no backup.
		assertEquals(new File(app("Alpha").getAppInfo().sourceDir).length(), backup.length());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "MobiCleanBackup/Beta.apk").exists());

		// Index 1 is the APK files tab.
		tabs().setCurrentTab(1);
		idle();
		ListView list = (ListView) view(R.id.apkFilesList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			ApkFileInfo apk = (ApkFileInfo) list.getItemAtPosition(i);
			if (apk != null) {
				rows.add(apk.getAppName() + (apk.isInstalled() ? " installed" : ""));
			}
		}
		// "Installed" and "Not installed" are named rows of the list; the backup counts as
		// installed because com.test.alpha is registered, Other.apk does not.
		assertEquals("[Installed, Alpha installed, Not installed, Other]", rows.toString());

		// Position 0 is a null row and position 1 the "Installed" label, so Alpha's backup sits at
		// 2.
		ApkFileInfo alpha = (ApkFileInfo) list.getItemAtPosition(2);
		assertEquals(backup.getAbsolutePath(), alpha.getPath());
		alpha.setSelected(true);
		// Only the selected APK is deleted, so Other.apk must survive the clean.
		view(R.id.cleanApkBtn).performClick();
		idle();
		assertFalse(backup.exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Other.apk").exists());
		// TOTAL_CLEANED starts empty, so it ends at the APK's size string read as a double and
		// written back, e.g. "1234" becomes "1234.0".
		assertEquals(Double.parseDouble(alpha.getSize()) + "", prefs.getStringData("TOTAL_CLEANED"));
	}

	@Test
	public void moveListsMovableAppsOnceAndOpensTheTappedOne() throws Exception {
		// Reader carries FLAG_EXTERNAL_STORAGE, so it is already on the SD card; it is added after
		// setUp, so only tabs loaded from now on see it.
		install("com.test.reader", "Reader", "android:installLocation=\"preferExternal\"", 2000,
				RuntimeEnvironment.getApplication().getFilesDir(), ApplicationInfo.FLAG_EXTERNAL_STORAGE);
		// Opening the move tab, leaving it and coming back checks that a second visit does not add
		// Alpha again.
		tabs().setCurrentTab(2);
		idle();
		tabs().setCurrentTab(0);
		idle();
		tabs().setCurrentTab(2);
		idle();
		ListView list = (ListView) view(R.id.movableAppsList);
		// Rows: the ad header, the "Movable" separator, Alpha, then the footers; Beta's manifest
		// keeps it internal and Reader is on the SD card already.
		assertEquals("1", ((TextView) view(R.id.stickyHeaderCount)).getText().toString());
		// Exactly two items beyond the header and footer views, the separator and Alpha, so Alpha
		// appears once.
		assertEquals(list.getHeaderViewsCount() + 2 + list.getFooterViewsCount(), list.getCount());
		assertEquals("Alpha", ((InstalledApplication) list.getItemAtPosition(2)).getAppName());
		// Tapping Alpha shows MoveSdCardDialog; its positive button opens the system settings page
		// of that package.
		list.performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:com.test.alpha", intent.getDataString());

		// Position 3 is the first footer; tapping it brings up the list of apps already moved,
		// where Reader comes first.
		list.performItemClick(null, 3, 3);
		ListView moved = (ListView) view(R.id.moveAppList);
		assertEquals("Reader", ((InstalledApplication) moved.getItemAtPosition(0)).getAppName());
	}

	@Test
	public void uninstallAndMoveListsEndWhenThePlatformRefusesSizes() throws Exception {
		// The static flag is set before a new activity is built, since setUp's activity was loaded
		// with sizes; finally clears it so later tests get sizes again.
		ShadowPackageStatsOffMain.refuse = true;
		try {
			host = Robolectric.buildActivity(AppManagerFragmentActivity.class).setup().get();
			idle();
			// A visible header shows that loading finished even though no sizes arrived.
			assertEquals(View.VISIBLE, view(R.id.headerUninstallItem).getVisibility());
			tabs().setCurrentTab(2);
			idle();
			assertEquals(View.VISIBLE, view(R.id.headerMoveItem).getVisibility());
		} finally {
			ShadowPackageStatsOffMain.refuse = false;
		}
	}

	private TabHost tabs() {
		return (TabHost) host.findViewById(R.id.appPagerHost);
	}

	/** A tab's views sit under its own window's decor view, which host.findViewById skips. */
	private View view(int id) {
		return tabs().getCurrentView().findViewById(id);
	}

	/** Runs the main looper, waits for the package stats that it asked for, then runs it again. */
	private void idle() throws InterruptedException {
		// idleFor also runs posts delayed by up to one second, not only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowPackageStatsOffMain.waitForStats();
		// The second pass runs whatever was posted to the main thread while waiting for the stats.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> names() {
		ListView list = (ListView) view(R.id.installedAppsList);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object app = list.getItemAtPosition(i);
			if (app != null) {
				names.add(((InstalledApplication) app).getAppName());
			}
		}
		Collections.sort(names);
		return names;
	}

	private InstalledApplication app(String name) {
		ListView list = (ListView) view(R.id.installedAppsList);
		for (int i = 0; i < list.getCount(); i++) {
			Object app = list.getItemAtPosition(i);
			if (app != null && ((InstalledApplication) app).getAppName().equals(name)) {
				return (InstalledApplication) app;
			}
		}
		// Fails with the missing name rather than with a NullPointerException in the caller.
		throw new AssertionError(name + " not listed");
	}

	/**
	 * flags always include FLAG_INSTALLED plus the extra bits given; the APK is written as
	 * dir/pkg.apk and size is stored only as codeSize.
	 */
	private void install(String pkg, String label, String attr, long size, File dir, int flags) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | flags;
		info.applicationInfo.sourceDir = apk(pkg, label, attr, new File(dir, pkg + ".apk"));
		// Another app's resources (its manifest here) are read from publicSourceDir.
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = size;
		shadowOf(pm).addPackage(info, stats);
	}

	/**
	 * Writes a one-line manifest, inserting attr raw into the manifest tag (an empty attr leaves
	 * just a space), then has aapt package it into out against the framework resources, which must
	 * exist at that path.
	 */
	private String apk(String pkg, String label, String attr, File out) throws Exception {
		File manifest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "AndroidManifest.xml");
		FileWriter writer = new FileWriter(manifest);
		writer.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
				+ "\" " + attr + "><application android:label=\"" + label + "\"/></manifest>");
		writer.close();
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
		// waitFor blocks until aapt exits, and any non-zero exit fails the test before a missing
		// APK could be used.
		assertEquals(0, aapt.waitFor());
		return out.getPath();
	}
}
