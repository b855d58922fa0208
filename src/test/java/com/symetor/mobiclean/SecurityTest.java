/*
 * Robolectric tests of the antivirus side: the security scan screen, the package install and
 * removal receivers, the file signature scanner and the encryption dialog. setUp reads one
 * signature from the bundled virus definition database and installs two fake packages whose apk
 * files hold that signature or nothing between fixed framing bytes. scan() tears down the previous
 * SecurityActivity and builds a new one, and rows() reads that screen's malware rows. Static state
 * (the NotificationManager singleton and SecurityActivity.isUp) is reset before each test, and
 * real-time protection is set through a JSON string preference.
 */
package com.symetor.mobiclean;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.free.antivirus.DBHelper;
import android.free.antivirus.FileScanEngine;
import android.free.antivirus.Infection;
import android.free.antivirus.ScanEngine;
import android.free.antivirus.Signature;
import android.free.antivirus.VirusDefinationSqliteHelper;
import android.net.Uri;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.browser.BrowserProvider;
import com.symetor.mobiclean.utils.NotificationManager;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	private Application app;
	private ActivityController<SecurityActivity> screen;
	/**
	 * Signature bytes from the definitions; they are written into com.bad's apk and into the file
	 * that the chunk test scans.
	 */
	private byte[] sig;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new process: no dialog of an earlier test's host, no security screen up
		ReflectionHelpers.setStaticField(NotificationManager.class, "instance", null);
		SecurityActivity.isUp = false;
		// AsyncTask background work runs on the calling thread, so each scan finishes within the
		// call that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		VirusDefinationSqliteHelper defs = new VirusDefinationSqliteHelper(app);
		// The database is created and opened before it is read, and closed right after the
		// signature is taken.
		defs.createDataBase();
		defs.openDataBase();
		sig = defs.getStrings(175662436).get(0).getSignature();
		defs.close();
		install("com.bad", sig);
		// com.good's apk holds only the framing bytes, so scans never list it as malware.
		install("com.good", new byte[0]);
	}

	private void install(String pkg, byte[] sig) throws Exception {
		File apk = new File(app.getFilesDir(), pkg + ".apk");
		FileOutputStream out = new FileOutputStream(apk);
		// The signature sits between other bytes, so a match has to be found in the middle of the
		// file and not at offset 0.
		out.write("PK-head".getBytes());
		out.write(sig);
		out.write("tail".getBytes());
		out.close();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		// sourceDir points at the written file, so a scan of the package reads these bytes.
		pi.applicationInfo.sourceDir = apk.getPath();
		pi.applicationInfo.nonLocalizedLabel = pkg;
		shadowOf(app.getPackageManager()).installPackage(pi);
	}

	private void idle() {
		// Moves the clock forward one second and runs every task that comes due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Closes the last security screen, runs a new one's scan and gives the packages of its malware rows. */
	private List<String> scan() {
		// The old screen goes through pause, stop and destroy before the new one is built, so at
		// most one is up at a time.
		if (screen != null) screen.pause().stop().destroy();
		screen = Robolectric.buildActivity(SecurityActivity.class).setup();
		idle();
		return rows();
	}

	/** The packages of the malware rows that the security screen lists. */
	private List<String> rows() {
		ListView list = (ListView) screen.get().findViewById(R.id.securityScanResultList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Keeps only Infection items of type "Malware(s)" with a non-empty title; null items,
			// such as the footer's, and other types are skipped.
			if (item != null && ((Infection) item).getType().equals("Malware(s)") && !((Infection) item).getTitle().equals(""))
				rows.add(((Infection) item).getPackageName());
		}
		return rows;
	}

	private void protection(boolean on) {
		// Writes for example {"isRealTimeProtected":true} by string concatenation.
		new SharedPreferenceManager(app).setStringData("REAL_TIME_SETTINGS", "{\"isRealTimeProtected\":" + on + "}");
	}

	/** Delivers a package broadcast to the manifest receivers that take it (the host's own
	 * delivery drops the manifest's data scheme, so it never reaches them). */
	private void packageBroadcast(String action, String pkg) throws Exception {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		// Each matching receiver class is created with its no-argument constructor and called
		// directly; the looper is then run so that posted work completes.
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0))
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
		idle();
	}

	@Test
	public void scanFindsSignatureAndIgnoreHoldsUntilRemovedFromList() {
		protection(false);
		assertEquals("[com.bad]", scan().toString());
		ListView list = (ListView) screen.get().findViewById(R.id.securityScanResultList);
		// With protection off, the row at position 1 reports that system protection is disabled.
		assertEquals("System Protection Disabled", ((Infection) list.getAdapter().getItem(1)).getTitle());
		// the ad footer row opens nothing
		list.performItemClick(null, list.getCount() - 1, 0);
		assertEquals(null, ShadowDialog.getLatestDialog());
		// Tapping the row at position 3 opens a dialog whose positive button puts the app on the
		// ignore list, so the next scan finds nothing.
		list.performItemClick(null, 3, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveBtn).performClick();
		assertEquals("[]", scan().toString());

		ActivityController<IgnoredListActivity> ignored = Robolectric.buildActivity(IgnoredListActivity.class).setup();
		ListView ignoredList = (ListView) ignored.get().findViewById(R.id.ignoreTaskList);
		// The list has a header or footer, so the wrapped adapter's count of 1 is the single
		// ignored app.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) ignoredList.getAdapter();
		assertEquals(1, adapter.getWrappedAdapter().getCount());
		adapter.getWrappedAdapter().getView(0, null, ignoredList).findViewById(R.id.removeIgnoreTaskBtn).performClick();
		assertEquals("[com.bad]", scan().toString());
		screen.pause().stop().destroy();
	}

	@Test
	public void backFromBrowserHistoryShowsEachThreatOnce() {
		protection(true);
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
		ContentValues v = new ContentValues();
		v.put("title", "Cats");
		v.put("url", "http://cats.example");
		app.getContentResolver().insert(Uri.parse("content://browser/bookmarks"), v);
		// Protection is on and a browser history row exists, so position 1 becomes the Browser
		// History row.
		assertEquals("[com.bad]", scan().toString());
		ListView list = (ListView) screen.get().findViewById(R.id.securityScanResultList);
		assertEquals("Browser History", ((Infection) list.getAdapter().getItem(1)).getTitle());
		list.performItemClick(null, 1, 1);
		screen.get().onBackPressed();
		// Opening browser history and going back must not list com.bad twice or add a second
		// footer.
		assertEquals("[com.bad]", rows().toString());
		assertEquals(1, list.getFooterViewsCount());

		list.performItemClick(null, 1, 1);
		screen.get().findViewById(R.id.privacyCleanBtn).performClick();
		screen.get().findViewById(R.id.doneFinishBtn).performClick();
		assertEquals("[com.bad]", rows().toString());
		// After cleaning, two non-footer rows remain and there is still one footer.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void scanLeftWhileAnAppInstallsFinishesWhenTheScreenComesBack() throws Exception {
		protection(true);
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Queues the AsyncTask runnables instead of running them, so the scan can be run on a
		// worker thread.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		screen = Robolectric.buildActivity(SecurityActivity.class).setup();
		idle();
		// Home while the scan runs: it waits for the screen to come back
		screen.pause().stop();
		Thread worker = new Thread(() -> tasks.forEach(Runnable::run));
		worker.start();
		// Polls until the worker either ends or is blocked in Object.wait, which means the scan is
		// waiting for the screen to return.
		while (worker.isAlive() && !Arrays.toString(worker.getStackTrace()).contains("Object.wait")) {
			Thread.sleep(1);
		}
		// A clean app is installed while the scan waits, and its ADDED broadcast is delivered.
		install("com.fresh", new byte[0]);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.fresh");
		// Bringing the screen back lets the waiting scan go on; join waits for it to end and idle
		// then runs the results it posted.
		screen.restart().resume();
		worker.join();
		idle();
		assertEquals("[com.bad]", rows().toString());
	}

	@Test
	public void packageAddedScansAndRemovalClearsRecord() throws Exception {
		DBHelper db = new DBHelper(app);
		protection(false);
		// With protection off, the ADDED broadcast records no infection.
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.bad");
		assertEquals(0, db.getInfectionsCount());

		protection(true);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.bad");
		assertEquals("com.bad", db.getAllInfections().get(0).getPackageName());
		// With protection on, the broadcast records the infection, starts
		// InfectedAppNotifyActivity and posts notification 1 with the package name.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(InfectedAppNotifyActivity.class.getName(), started.getComponent().getClassName());
		Notification n = shadowOf((android.app.NotificationManager) app.getSystemService("notification")).getNotification(1);
		assertEquals("com.bad is malicious. Click to remove.", n.tickerText);
		ActivityController<InfectedAppNotifyActivity> notify = Robolectric.buildActivity(InfectedAppNotifyActivity.class, started).setup();
		assertEquals("com.bad", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customDialogTitleText)).getText().toString());

		// An ignored entry of the app too: removal drops both
		new SharedPreferenceManager(app).setStringData("IGNORE_APP_LIST", "[{\"packageName\":\"com.bad\",\"title\":\"x\"}]");
		// The package is deleted from the package manager before the REMOVED broadcast, as when a
		// real uninstall happens.
		shadowOf(app.getPackageManager()).deletePackage("com.bad");
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.bad");
		assertEquals(0, db.getInfectionsCount());
		assertEquals("[]", new SharedPreferenceManager(app).getStringData("IGNORE_APP_LIST"));
		// Removal clears the infection record and the ignore entry, and the open warning screen
		// finishes.
		assertTrue(notify.get().isFinishing());

		ComponentName main = new ComponentName("com.good", "com.good.Main");
		// Gives com.good a launcher activity, so that opening the safe app has a target.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher());
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.good");
		n = shadowOf((android.app.NotificationManager) app.getSystemService("notification")).getNotification(1);
		assertEquals("\"com.good\" is safe, tap to open", n.tickerText);
		// Takes the intent held in the notification's PendingIntent; building
		// SafeAppNotifyActivity with it must start that launcher activity.
		Intent safe = shadowOf(n.contentIntent).getSavedIntent();
		Robolectric.buildActivity(SafeAppNotifyActivity.class, safe).setup();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	private static IntentFilter launcher() {
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		return f;
	}

	@Test
	public void fileScanFindsSignatureAcrossReadChunks() throws Exception {
		// Replaces the static signature groups with one signature with id 7, so only it can match.
		ScanEngine.signatureGroup1 = Arrays.asList(new Signature(7, sig));
		ScanEngine.signatureGroup2 = new ArrayList<Signature>();
		ScanEngine.init(app);
		File file = new File(app.getFilesDir(), "big.bin");
		FileOutputStream out = new FileOutputStream(file);
		// Zeros fill the file up to sig.length/2 bytes before the 64 KiB mark; for a 16-byte
		// signature it then takes bytes 65528 to 65543 and crosses that mark.
		out.write(new byte[64 * 1024 - sig.length / 2]);
		out.write(sig);
		out.close();
		// scanFile returns the id of the matching signature, 7; releaseAll then frees the engine's
		// static state.
		assertEquals(7, FileScanEngine.scanFile(file.getPath()));
		ScanEngine.releaseAll();
	}

	@Test
	public void encryptionDialogWithoutTheScreen() {
		// With checkActivities on, startActivity throws when no activity resolves the intent, so
		// the button falls back to the not-available dialog.
		shadowOf(app).checkActivities(true);
		EnableEncryptionActivity a = Robolectric.buildActivity(EnableEncryptionActivity.class).setup().get();
		a.findViewById(R.id.deviceEncryptionEnableButton).performClick();
		assertEquals(NOT_AVAILABLE, body());
		// A screen that returns at once
		shadowOf(app).checkActivities(false);
		a.findViewById(R.id.deviceEncryptionEnableButton).performClick();
		// The first dialog is still the only one shown; cancelling the started screen with result
		// 0 adds the second.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 0, null);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals(NOT_AVAILABLE, body());
	}

	private static final String NOT_AVAILABLE = "Device Encryption is not available on your device. Please update your system";

	/**
	 * Body text of the most recently shown dialog.
	 */
	private static String body() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customDialogBody)).getText().toString();
	}
}
