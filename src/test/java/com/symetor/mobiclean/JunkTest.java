/*
 * Exercises the junk scan and clean of JunkActivity, the daily reset of the cleaned totals on the
 * home screen, the junk group row and the size reminder, under Robolectric. installWithCache
 * registers packages with cache sizes and write plants files on external storage. scan() then
 * opens the junk screen and polls the looper until its header shows. Clean tests tick checkboxes
 * in rows the adapter builds and click clean. They check the files left on disk, the totals in
 * SharedPreferenceManager and the finish view.
 */
package com.symetor.mobiclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.symetor.mobiclean.app.adapters.JunkGroupExpandableAdapter;
import com.symetor.mobiclean.app.commands.SetReminderCommand;
import com.symetor.mobiclean.app.vo.JunkFileVO;
import com.symetor.mobiclean.app.vo.JunkGroup;
import com.symetor.mobiclean.app.vo.JunkReminderSettingVO;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.shadows.ShadowPackageStatsOffMain;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.widgets.FinishActionView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JunkTest {

	/**
	 * JUnit makes a new instance per test, so these fields come from that test's fresh
	 * application.
	 */
	private Application app = RuntimeEnvironment.getApplication();
	private PackageManager pm = app.getPackageManager();
	private SharedPreferenceManager prefs = new SharedPreferenceManager(app);

	@Test
	public void scanListsPlantedJunkAndCleanRemovesOnlyTicked() throws Exception {
		// Both get cache sizes, but the System Cache group below holds only cachy.
		installWithCache("com.example.cachy", 100 * 1024);
		installWithCache("com.example.tiny", 20 * 1024);
		File root = Environment.getExternalStorageDirectory();
		File apk = write(new File(root, "Download/old.apk"), 300);
		PackageInfo old = new PackageInfo();
		old.packageName = "com.example.old";
		old.applicationInfo = new ApplicationInfo();
		old.applicationInfo.packageName = "com.example.old";
		old.applicationInfo.nonLocalizedLabel = "Old";
		// The planted file parses as package "Old", whose label becomes the title of group 4.
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), old);
		// 100 and 200 bytes in cachy's Android/data folder, listed together as group 2.
		File a = write(new File(root, "Android/data/com.example.cachy/a.txt"), 100);
		File b = write(new File(root, "Android/data/com.example.cachy/b.txt"), 200);
		prefs.setStringData("TODAY_CLEANED", "10");
		prefs.setStringData("TOTAL_CLEANED", "1000");

		JunkActivity activity = scan();
		View header = activity.findViewById(R.id.headerJunkItem);
		assertEquals("Cache", text(header, R.id.stickyHeaderLabel));
		assertEquals("2", text(header, R.id.stickyHeaderCount));

		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.junkFileList);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Groups 1, 2 and 4 are checked by index below, so a change in group order breaks those
		// casts and titles.
		assertEquals(5, adapter.getGroupCount());
		JunkFileVO cache = (JunkFileVO) adapter.getGroup(1);
		assertEquals("System Cache", cache.getTitle());
		assertEquals(1, cache.getApps().size());
		assertEquals("com.example.cachy", cache.getApps().get(0).getPackageName());
		// cachy has no label, so the folder group is titled with its package name.
		assertEquals("com.example.cachy' Junks", ((JunkFileVO) adapter.getGroup(2)).getTitle());
		assertEquals("Old", ((JunkFileVO) adapter.getGroup(4)).getTitle());

		// With nothing ticked the click only shows a toast.
		activity.findViewById(R.id.cleanJunkBtn).performClick();
		assertEquals(app.getString(R.string.clean_select_message), ShadowToast.getTextOfLatestToast());

		// The two files may come in either order, so a.txt's child index is looked up by name.
		int child = "a.txt".equals(((JunkFileVO) adapter.getGroup(2)).getApps().get(0).getAppName()) ? 0 : 1;
		// The row is built apart from the list; clicking its checkbox still reaches the item the
		// row shows, which is what the clean reads.
		adapter.getChildView(2, child, false, null, list).findViewById(R.id.appJunkSelectCheckbox).performClick();
		adapter.getGroupView(4, false, null, list).findViewById(R.id.junkCheckbox).performClick();
		activity.findViewById(R.id.cleanJunkBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(a.exists());
		assertFalse(apk.exists());
		assertTrue(b.exists());
		// a.txt (100 bytes) plus old.apk (300 bytes) is 400; unticked b.txt and the cache sizes
		// add nothing.
		assertEquals(10 + 400, Double.parseDouble(prefs.getStringData("TODAY_CLEANED")), 0);
		assertEquals(1000 + 400, Double.parseDouble(prefs.getStringData("TOTAL_CLEANED")), 0);
		View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// After a clean the screen content is replaced by a FinishActionView.
		assertEquals("Junk cleared", ((FinishActionView) content).getTitle());
	}

	@Test
	public void fileTickedAloneIsCleanedAndCountsForANewDay() throws Exception {
		installWithCache("com.example.cachy", 100 * 1024);
		File root = Environment.getExternalStorageDirectory();
		File log = write(new File(root, "Android/data/com.example.cachy/log.txt"), 100);
		File img = write(new File(root, "Android/data/com.example.cachy/cache/img1.bin"), 200);
		// Cleaned on an earlier day
		prefs.setStringData("TODAY_CLEANED", "1536");
		// 1948 bytes is about 1.9 KB.
		prefs.setStringData("TOTAL_CLEANED", "1948");
		prefs.setStringData("TODAY_CLEANED_DAY", "20000101");
		ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class).setup();
		String shown = HomeScreenTest.texts(home.get().getWindow().getDecorView());
		assertTrue(shown, shown.contains("Today cleaned: 0 B") && shown.contains("Total cleaned: 1.9 KB"));
		// Pausing lets resume() below refresh the home figures after the clean.
		home.pause();

		JunkActivity activity = scan();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.junkFileList);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		JunkFileVO folder = (JunkFileVO) adapter.getGroup(2);
		// Group 2 holds log.txt (100 bytes) and cache/img1.bin (200 bytes) in either order.
		int child = "log.txt".equals(folder.getApps().get(0).getAppName()) ? 0 : 1;
		adapter.getChildView(2, child, false, null, list).findViewById(R.id.appJunkSelectCheckbox).performClick();
		activity.findViewById(R.id.cleanJunkBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(log.exists());
		assertTrue(img.exists());
		View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Junk cleared", ((FinishActionView) content).getTitle());

		home.resume();
		shown = HomeScreenTest.texts(home.get().getWindow().getDecorView());
		// Today starts over at log.txt's 100 B instead of 1636, and the total becomes 1948 + 100 =
		// 2048 bytes, shown as 2 KB.
		assertTrue(shown, shown.contains("Today cleaned: 100 B") && shown.contains("Total cleaned: 2 KB"));
	}

	@Test
	public void selectedJunkGroupRowIsTicked() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		JunkGroup group = new JunkGroup();
		ReflectionHelpers.setField(group, "selected", true); // the group has no setters
		View row = new JunkGroupExpandableAdapter(host, Arrays.asList(group)).getGroupView(0, false, null, null);
		// The row is built with no recycled view and no parent, so the checkbox state comes from
		// the group alone.
		assertTrue(((CheckBox) row.findViewById(R.id.junkCheckboxGroup)).isChecked());
	}

	@Test
	public void scanEndsWhenThePlatformRefusesCacheSizes() throws Exception {
		installWithCache("com.example.cachy", 100 * 1024);
		write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.cachy/a.txt"), 100);
		// Static flag: set before scan() builds the activity and cleared in finally so later tests
		// get sizes; the test passes only if the header still shows.
		ShadowPackageStatsOffMain.refuse = true;
		try {
			scan(); // the header shows once the last step of the scan is done
		} finally {
			ShadowPackageStatsOffMain.refuse = false;
		}
	}

	/** Opens the junk screen and waits for its scan. */
	private static JunkActivity scan() throws Exception {
		JunkActivity activity = Robolectric.buildActivity(JunkActivity.class).setup().get();
		View header = activity.findViewById(R.id.headerJunkItem);
		// Up to 100 rounds: each advances the looper by 100 ms and sleeps 20 ms so other threads
		// can post back, allowing about 10 s of looper time before the assert below fails.
		for (int i = 0; i < 100 && header.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals(View.VISIBLE, header.getVisibility());
		return activity;
	}

	@Test
	public void reminderNotifiesOnlyOverTheChosenSize() throws Exception {
		// A 3 MB cache is over the 2 MB setting and under the 4 MB one.
		installWithCache("com.example.cachy", 3 * 1024 * 1024);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		remind(2);
		// The reminder is posted with notification id 1024.
		assertEquals("Junk Reminder", shadowOf(shadowOf(nm).getNotification(1024)).getContentTitle());
		// Clearing first means a notification left afterwards could only come from the second run.
		nm.cancelAll();
		remind(4);
		assertNull(shadowOf(nm).getNotification(1024));
	}

	/**
	 * Saves the setting as JSON, lets SetReminderCommand schedule the alarm, fires it at once,
	 * then idles, waits for stats and idles again, as AppManagerTest's idle does.
	 */
	private void remind(int sizeMb) throws Exception {
		JunkReminderSettingVO setting = new JunkReminderSettingVO();
		setting.setJunkReminderSet(true);
		setting.setJunkReminderFileSize(sizeMb);
		prefs.setStringData("JUNK_REMINDER_SETTINGS", new Gson().toJson(setting));
		new SetReminderCommand().execute(new Event("SET_REMINDER", app, true), null);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// send() fires the alarm's PendingIntent directly instead of waiting for its time.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowPackageStatsOffMain.waitForStats();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every installed package gets stats, this app too, as on a device. */
	private void installWithCache(String pkg, long cache) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(pkg);
		stats.cacheSize = cache;
		shadowOf(pm).addPackage(info, stats);
		shadowOf(pm).setApplicationIcon(pkg, new ColorDrawable()); // the host gives none by default
		// This app's own PackageInfo is read back and registered again with empty stats, on each
		// call.
		shadowOf(pm).addPackage(pm.getPackageInfo(app.getPackageName(), 0), new PackageStats(app.getPackageName()));
	}

	private static File write(File file, int bytes) throws Exception {
		// Creates any missing folders; the file is filled with the given number of zero bytes.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
