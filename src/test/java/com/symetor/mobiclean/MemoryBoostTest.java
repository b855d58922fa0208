/*
 * Robolectric tests of the memory boost list, the task ignore list, screen-off auto kill and the
 * auto-kill settings screen. running() installs fake packages and fills the ActivityManager shadow
 * and ShadowProcessMemory's PSS map, and kills end up in ShadowProcessMemory.KILLED. That list is
 * static and shared by every test, so setUp clears it. Settings and ignore lists go through
 * SharedPreferenceManager as JSON strings under fixed keys, and idle() runs the main looper before
 * the screens are read.
 */
package com.symetor.mobiclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.symetor.mobiclean.app.vo.AutoKillSettingVO;
import com.symetor.mobiclean.services.PermanentService;
import com.symetor.mobiclean.shadows.ShadowProcessMemory;
import com.symetor.mobiclean.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoostTest {

	private final Application ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferenceManager prefs = new SharedPreferenceManager(ctx);
	/**
	 * This list is the same static list that the shadow appends to, so it keeps its contents from
	 * one test to the next until it is cleared.
	 */
	private final List<String> killed = ShadowProcessMemory.KILLED;

	@Before
	public void setUp() {
		// AsyncTask background work runs on the calling thread, so it has finished when execute
		// returns; results posted to the main looper still need idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		killed.clear();
	}

	/** Runs the given apps, the n-th with (n+1) x 10 MB of PSS; 1024 of 2048 MB RAM are used. */
	static void running(String... pkgs) {
		Context ctx = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = new ArrayList<RunningAppProcessInfo>();
		for (int i = 0; i < pkgs.length; i++) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = pkgs[i];
			pi.applicationInfo = new ApplicationInfo();
			pi.applicationInfo.packageName = pi.applicationInfo.processName = pkgs[i];
			pi.applicationInfo.nonLocalizedLabel = pkgs[i];
			shadowOf(ctx.getPackageManager()).installPackage(pi);
			// PSS is in KB: pid 100 gets 10240 (10 MB), pid 101 gets 20480 (20 MB) and pid 102
			// gets 30720 (30 MB).
			ShadowProcessMemory.PSS_BY_PID.put(100 + i, (i + 1) * 10240);
			list.add(new RunningAppProcessInfo(pkgs[i], 100 + i, new String[] { pkgs[i] }));
		}
		// The app's own process, pid 99, also runs but has no PSS entry; none of the asserted
		// lists contain it.
		list.add(new RunningAppProcessInfo(ctx.getPackageName(), 99, new String[] { ctx.getPackageName() }));
		shadowOf(am).setProcesses(list);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// totalMem is 2048 MB and availMem is 1024 MB, both shifted left by 20 bits into bytes, so
		// half the RAM counts as used.
		mi.totalMem = 2048L << 20;
		mi.availMem = 1024L << 20;
		shadowOf(am).setMemoryInfo(mi);
	}

	static void idle(long ms) {
		// idleFor moves the clock forward and runs the tasks that come due; the following idle
		// runs anything those tasks posted for the new time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The names a screen lists; a tap on the button of the row named tap (null: none). */
	private static List<String> names(Activity a, int list, int text, String tap, int button) {
		ListAdapter ad = ((ListView) a.findViewById(list)).getAdapter();
		// With a header or footer the ListView wraps the adapter; unwrapping it makes the count
		// and the positions cover only the data rows.
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Every call inflates a new row from a null convertView, so a click on its button
			// takes effect only through what the listener changes in the adapter's data.
			View row = ad.getView(i, null, null);
			names.add(((TextView) row.findViewById(text)).getText().toString());
			if (names.get(i).equals(tap)) {
				row.findViewById(button).performClick();
			}
		}
		return names;
	}

	private MemoryBoostActivity boost() {
		MemoryBoostActivity a = Robolectric.buildActivity(MemoryBoostActivity.class).setup().get();
		// Lets the screen's start-up work, including tasks delayed by up to 500 ms, finish before
		// the list is read.
		idle(500);
		return a;
	}

	private List<String> boostList(Activity a, String tap) {
		return names(a, R.id.appList, R.id.appName, tap, R.id.appSelectCheckbox);
	}

	@Test
	public void boostKillsOnlyTickedNotIgnoredAppsAndReportsTheirMb() {
		running("com.a", "com.b", "com.c");
		prefs.setStringData("IGNORE_TASK_LIST", "[{\"processName\":\"com.c\"}]");
		MemoryBoostActivity a = boost();
		// com.b (20 MB) comes before com.a (10 MB), and com.c is missing because it is on the
		// stored ignore list.
		assertEquals(Arrays.asList("com.b", "com.a"), boostList(a, null));

		// Rows start ticked, so these two taps untick com.a and com.b; the boost then finds
		// nothing selected, shows the toast and kills nothing.
		boostList(a, "com.a");
		boostList(a, "com.b");
		a.findViewById(R.id.boostMemory).performClick();
		assertEquals("Select apps to boost", ShadowToast.getTextOfLatestToast());
		assertTrue(killed.isEmpty());

		// Ticks com.b again, so only that app (pid 101, 20 MB) is killed, which gives "1 apps
		// closed, 20.0 MB freed".
		boostList(a, "com.b");
		a.findViewById(R.id.boostMemory).performClick();
		assertEquals(Arrays.asList("com.b"), killed);
		assertEquals("1 apps closed, 20.0 MB freed", ShadowToast.getTextOfLatestToast());
		assertEquals("20.0 MB", ((TextView) a.findViewById(R.id.totalMemoryReleasedValue)).getText().toString());
	}

	@Test
	public void runningSystemTasksAreIgnoredFromTheFirstStart() throws Exception {
		running("com.a", "com.android.phone");
		PackageInfo phone = ctx.getPackageManager().getPackageInfo("com.android.phone", 0);
		// Installing the fetched info again with FLAG_SYSTEM set marks the package as a system
		// app.
		phone.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		shadowOf(ctx.getPackageManager()).installPackage(phone);
		// Empties the stored ignore list as on a first start, then runs the application's onCreate
		// again while the system app is running.
		prefs.setStringData("IGNORE_TASK_LIST", "");
		((MobiCleanApplication) ctx).onCreate();
		assertEquals(Arrays.asList("com.a"), boostList(boost(), null));
	}

	@Test
	public void addingAndRemovingAnIgnoredTaskChangesTheBoostList() {
		running("com.a", "com.b");
		Activity add = Robolectric.buildActivity(AddTaskToIgnoreListActivity.class).setup().get();
		idle(1000);
		// Taps the add button on the com.a row; the second screen must then leave com.a out.
		names(add, R.id.addignoreTaskList, R.id.AddIgnoreTaskName, "com.a", R.id.addIgnoreTaskBtn);
		assertEquals(Arrays.asList("com.b"), boostList(boost(), null));

		Activity ignored = Robolectric.buildActivity(IgnoreTaskListActivity.class).setup().get();
		// Collecting the names also taps com.a's remove button; afterwards one footer remains and
		// the boost list shows both apps again.
		assertEquals(Arrays.asList("com.a"), names(ignored, R.id.ignoreTaskList, R.id.IgnoreTaskName, "com.a", R.id.removeIgnoreTaskBtn));
		assertEquals(1, ((ListView) ignored.findViewById(R.id.ignoreTaskList)).getFooterViewsCount());
		assertEquals(Arrays.asList("com.b", "com.a"), boostList(boost(), null));
	}

	@Test
	public void screenOffThroughTheRunningServiceKillsOnlyWithTheSettingOn() {
		running("com.a", "com.b");
		AutoKillSettingVO vo = new AutoKillSettingVO();
		vo.setKillTaskOnScreenOff(true);
		vo.setPopUpOnAutoClean(true);
		prefs.setStringData("AUTO_KILL_SETTINGS", new Gson().toJson(vo));
		// The boot broadcast only records the service start, so the test builds PermanentService
		// from that recorded intent and calls create and startCommand itself.
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		Intent service = shadowOf(ctx).getNextStartedService();
		assertEquals(PermanentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(PermanentService.class, service).create().startCommand(0, 1);

		ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		// Both apps are killed in their running order; the freed total is 10 + 20 = 30 MB.
		assertEquals(Arrays.asList("com.a", "com.b"), killed);
		ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(0);
		// Screen-on shows the toast with the amount freed and then resets RAM_FREED_BY_AUTO_CLEAN
		// to an empty string.
		assertEquals("Auto clean freed 30.0 MB", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs.getStringData("RAM_FREED_BY_AUTO_CLEAN"));

		killed.clear();
		// Only the stored setting changes and the service stays up, so the setting is read again
		// on every screen-off broadcast.
		vo.setKillTaskOnScreenOff(false);
		prefs.setStringData("AUTO_KILL_SETTINGS", new Gson().toJson(vo));
		ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		assertTrue(killed.isEmpty());
	}

	@Test
	public void autoKillSettingsAreStoredAndShownOnReopenWithSubRowsFollowingToggles() {
		// Stores a default settings object; with it the two sub rows start disabled.
		prefs.setStringData("AUTO_KILL_SETTINGS", new Gson().toJson(new AutoKillSettingVO()));
		AutoKillSettingActivity a = Robolectric.buildActivity(AutoKillSettingActivity.class).setup().get();
		assertFalse(a.findViewById(R.id.auto_clean_layout).isEnabled());
		assertFalse(a.findViewById(R.id.memory_used_layout).isEnabled());
		// Turns on screen-off kill, auto-clean pop-up and task reminder, picks item 2 in the
		// memory limit dialog, then turns screen-off kill off again.
		a.findViewById(R.id.kill_screen_btn).performClick();
		a.findViewById(R.id.auto_clean_btn).performClick();
		a.findViewById(R.id.task_reminder_btn).performClick();
		a.findViewById(R.id.memory_used_layout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		a.findViewById(R.id.kill_screen_btn).performClick();

		AutoKillSettingVO vo = new Gson().fromJson(prefs.getStringData("AUTO_KILL_SETTINGS"), AutoKillSettingVO.class);
		// The pop-up flag is stored as false even though it was switched on, so turning screen-off
		// kill off clears it too; dialog item 2 is stored as "80".
		assertEquals(Arrays.asList(false, false, true, "80"), Arrays.asList(vo.isKillTaskOnScreenOff(), vo.isPopUpOnAutoClean(), vo.isTaskReminder(), vo.getMemoryUsedLimit()));
		AutoKillSettingActivity reopened = Robolectric.buildActivity(AutoKillSettingActivity.class).setup().get();
		assertFalse(((CompoundButton) reopened.findViewById(R.id.kill_screen_btn)).isChecked());
		assertTrue(((CompoundButton) reopened.findViewById(R.id.task_reminder_btn)).isChecked());
		assertFalse(reopened.findViewById(R.id.auto_clean_layout).isEnabled());
		// After reopening, the memory row is enabled because the task reminder is on, and it shows
		// the stored limit as "Over 80%".
		assertTrue(reopened.findViewById(R.id.memory_used_layout).isEnabled());
		assertEquals("Over 80%", ((TextView) reopened.findViewById(R.id.memoryUsedTextView)).getText().toString());
	}
}
