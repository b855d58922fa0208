/*
 * Checks StartActivity's home screen and the screens its menu opens, under Robolectric. The first
 * test seeds cleaned totals in SharedPreferenceManager plus fake RAM and storage figures. It then
 * reads the shown texts and percentages from MainScreen and clicks each entry view in id order.
 * The second test clicks each menu item and checks the FAQ and About screens. texts() flattens a
 * view tree into one bar-separated string that both tests, and JunkTest, search with contains.
 */
package com.symetor.mobiclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.mobiclean.utils.AssetJSONFile;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.view.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Entry i is the activity expected from the view with id 1001 + i, so order matters and the
	 * two repeats are intended.
	 */
	private static final Class<?>[] ENTRIES = { JunkActivity.class, MemoryBoostActivity.class,
			JunkActivity.class, MemoryBoostActivity.class, SecurityActivity.class,
			AppManagerFragmentActivity.class };

	@Test
	public void homeShowsCleanedTotalsCirclesAndOpensEachEntry() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferenceManager prefs = new SharedPreferenceManager(app);
		// 1536 bytes is shown as 1.5 KB.
		prefs.setStringData("TODAY_CLEANED", "1536");
		// Stamping today's date makes the stored figure count as today's; an earlier date shows 0
		// B, as JunkTest checks.
		prefs.setStringData("TODAY_CLEANED_DAY", DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString());
		// 3145728 is 3 × 1024 × 1024, shown as 3 MB.
		prefs.setStringData("TOTAL_CLEANED", "3145728");
		// RAM: 1000 MB, 250 MB free -> 75 %; storage: 2 x 262144 blocks, 40 % available -> 60 %
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// 250 of 1000 MB free leaves 750 used, i.e. 75.
		mi.totalMem = 1000L * 1024 * 1024;
		mi.availMem = 250L * 1024 * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 104858, 104858);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 104858, 104858);

		StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Lets work posted during setup finish before the texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		// MainScreen is the only child of the content frame.
		MainScreen screen = (MainScreen) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		String text = texts(screen);
		assertTrue(text, text.contains("Today cleaned: 1.5 KB"));
		assertTrue(text, text.contains("Total cleaned: 3 MB"));
		assertEquals(75, (int) screen.getRamPercentage());
		assertEquals(60, (int) screen.getStoragePercentage());
		// the two circles (1001, 1002) and the four entries (1003 to 1006)
		for (int i = 0; i < ENTRIES.length; i++) {
			screen.findViewById(1001 + i).performClick();
			assertStarted(home, ENTRIES[i]);
		}
	}

	@Test
	public void menuReachesSettingsFaqAboutAndUpdate() throws Exception {
		StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(home).clickMenuItem(R.id.start_settings));
		assertStarted(home, SettingsActivity.class);
		shadowOf(home).clickMenuItem(R.id.start_faq);
		assertStarted(home, FaqActivity.class);
		shadowOf(home).clickMenuItem(R.id.start_about_us);
		assertStarted(home, AboutUsActivity.class);
		shadowOf(home).clickMenuItem(R.id.start_update);
		// Update opens the store listing through a market: URI holding this app's package.
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.symetor.mobiclean", store.getDataString());

		Activity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
		String shown = texts(faq.getWindow().getDecorView());
		String json = AssetJSONFile.readJSONFile("data/faq.json", faq);
		int headers = 0;
		// Splitting on each "header" key leaves the text before the first header in part 0, which
		// the counter skips; each later part runs up to the header's closing quote.
		for (String part : json.split("\"header\"\\s*:\\s*\"")) {
			if (headers++ > 0) {
				String header = part.substring(0, part.indexOf('"'));
				// The bars make the header match a whole TextView text, not part of a longer one.
				assertTrue(header + " in " + shown, shown.contains("|" + header + "|"));
			}
		}
		// The counter includes part 0, so more than two means at least two headers were checked.
		assertTrue(headers > 2);

		Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("MobiClean 1.0", ((TextView) about.findViewById(R.id.appNameVersion)).getText().toString());
	}

	private static void assertStarted(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Only the target class name is compared, not extras or flags.
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	/** The texts of the visible TextViews, each between bars. */
	static String texts(View view) {
		// Invisible and gone views add nothing, with all their children, so hidden text cannot
		// satisfy a contains check.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		String s = view instanceof TextView ? "|" + ((TextView) view).getText() + "|" : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				s += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return s;
	}
}
