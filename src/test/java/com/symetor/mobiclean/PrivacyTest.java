/*
 * Robolectric tests of the privacy screen against a browser provider registered under the
 * authority "browser" and a folder of image files in external storage. plant() adds three
 * bookmark-table rows, installs the messenger package and creates an images folder that holds a
 * Sent subfolder. Helpers read each list by building every adapter row with getView and telling
 * row kinds apart by which view ids the row contains, and clickRow turns a title into a position.
 * AsyncTasks run inline, and idle() runs the main looper after each step.
 */
package com.symetor.mobiclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.browser.BrowserProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

	private static final Uri BOOKMARKS = Uri.parse("content://browser/bookmarks");
	private static final Uri SEARCHES = Uri.parse("content://browser/searches");
	/**
	 * The planted images folder; the tests check which of its files survive cleaning.
	 */
	private File images;

	@Before
	public void plant() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
		addBookmark("Cats", "http://cats.example", 0);
		addBookmark("Dogs", "http://dogs.example", 0);
		// bookmark=1 marks a saved bookmark; only the two rows with 0 count as history, which
		// gives "Browser history 2".
		addBookmark("Saved", "http://saved.example", 1);
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.whatsapp";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		images = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images");
		// mkdirs runs first because createNewFile does not create parent folders; the folder then
		// holds Sent, a.jpg and b.jpg, which gives the count of 3.
		new File(images, "Sent").mkdirs();
		new File(images, "Sent/s.jpg").createNewFile();
		new File(images, "a.jpg").createNewFile();
		new File(images, "b.jpg").createNewFile();
	}

	@Test
	public void privacyButtonListsPlantedHistoryAndFolderWithCounts() {
		Activity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
		View button = security.findViewById(R.id.privacyHeaderButton);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// Robolectric only records the started intent, so open() builds PrivacyActivity from it.
		Intent started = shadowOf(security).getNextStartedActivity();
		assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());

		List<String> rows = rows(open(started));
		// Searches, other folders and Play are empty or absent: neither they nor their headers show.
		assertEquals("[Browser 1, Browser history 2, Files 1, WhatsApp images 3]",
				rows.subList(0, 4).toString());
		for (String row : rows) {
			assertFalse(row, row.startsWith("Browser searches") || row.startsWith("WhatsApp videos")
					|| row.startsWith("Google Play"));
		}
	}

	@Test
	public void folderViewGoesInAndBackAndCleansOnlyTickedFiles() {
		PrivacyActivity activity = open(null);
		ListView list = (ListView) activity.findViewById(R.id.privacyEntryList);
		// Opens the images entry and then the Sent subfolder, whose only file is s.jpg.
		clickRow(list, "WhatsApp images");
		ListView files = (ListView) activity.findViewById(R.id.fileListView);
		clickRow(files, "Sent");
		assertEquals("[s.jpg]", titles(files).toString());
		// Back goes up one level, to the images folder with its 3 entries; the list is looked up
		// again rather than reusing the earlier reference.
		activity.onBackPressed();
		files = (ListView) activity.findViewById(R.id.fileListView);
		assertEquals(3, files.getAdapter().getCount());

		int a = titles(files).indexOf("a.jpg");
		// Ticks only a.jpg, so cleaning deletes that file and keeps b.jpg and Sent/s.jpg.
		files.getAdapter().getView(a, null, files).findViewById(R.id.fileSelectCheckbox).performClick();
		activity.findViewById(R.id.fileCleanBtn).performClick();
		idle();
		assertFalse(new File(images, "a.jpg").exists());
		assertTrue(new File(images, "b.jpg").exists());
		assertTrue(new File(images, "Sent/s.jpg").exists());
		assertEquals("WhatsApp images cleaned",
				((TextView) activity.findViewById(R.id.finishTitleLabel)).getText().toString());
	}

	@Test
	public void removingOneHistoryEntryDeletesThatRow() {
		// Adds a second Dogs row marked as a bookmark, so two rows now share the title Dogs.
		addBookmark("Dogs", "http://dogs.example", 1); // the page is bookmarked too
		PrivacyActivity activity = open(null);
		clickRow((ListView) activity.findViewById(R.id.privacyEntryList), "Browser history");
		ListView history = (ListView) activity.findViewById(R.id.privacyListView);
		int dogs = titles(history).indexOf("Dogs");
		history.getAdapter().getView(dogs, null, history).findViewById(R.id.removePrivacyHistoryBtn)
				.performClick();
		idle();
		assertEquals("[Cats]", titles(history).toString());
		// Four rows drop to three: one Dogs row was deleted and the bookmarked copy stays in the
		// table.
		assertEquals("[Cats, Dogs, Saved]", left(BOOKMARKS, "title").toString());
	}

	@Test
	public void cleaningHistoryAndSearchesEmptiesThemAndKeepsBookmarks() {
		// Two search rows, so the searches entry has something to clean.
		for (String search : new String[] { "cats", "dogs" }) {
			ContentValues v = new ContentValues();
			v.put("search", search);
			RuntimeEnvironment.getApplication().getContentResolver().insert(SEARCHES, v);
		}
		PrivacyActivity activity = open(null);
		ListView list = (ListView) activity.findViewById(R.id.privacyEntryList);
		clickRow(list, "Browser history");
		activity.findViewById(R.id.privacyCleanBtn).performClick();
		idle();
		// Cleaning history leaves only the bookmarked row.
		assertEquals("[Saved]", left(BOOKMARKS, "title").toString());
		activity.onBackPressed();
		idle();
		// The searches entry now opens straight on its finish view, and the searches table is
		// empty.
		clickRow(list, "Browser searches");
		assertEquals("Browser searches cleaned",
				((TextView) activity.findViewById(R.id.finishTitleLabel)).getText().toString());
		assertEquals("[]", left(SEARCHES, "search").toString());
		activity.onBackPressed();
		idle();
		// Back on the entry list, neither cleaned entry is offered any more.
		for (String row : rows(activity)) {
			assertFalse(row, row.startsWith("Browser history") || row.startsWith("Browser searches"));
		}
	}

	private static List<String> left(Uri uri, String column) {
		// Queries a single column sorted by that column, so the returned lists come out in
		// alphabetical order.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(uri, new String[] { column }, null, null, column);
		List<String> left = new ArrayList<String>();
		while (c.moveToNext()) {
			left.add(c.getString(0));
		}
		c.close();
		return left;
	}

	private void addBookmark(String title, String url, int bookmark) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("url", url);
		// date is the current time, so each planted row is recent.
		v.put("date", System.currentTimeMillis());
		v.put("bookmark", bookmark);
		RuntimeEnvironment.getApplication().getContentResolver().insert(BOOKMARKS, v);
	}

	private PrivacyActivity open(Intent intent) {
		// A null intent opens the screen with a plain intent for PrivacyActivity.
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class);
		}
		PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each list row's text: title or header label, then its count. */
	private static List<String> rows(PrivacyActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.privacyEntryList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Header rows are recognised by labelSepView and entry rows by titleBrowserHistory;
			// any other row is left out of the result.
			if (row.findViewById(R.id.labelSepView) != null) {
				rows.add(text(row, R.id.labelSepView) + " " + text(row, R.id.countSepView));
			} else if (row.findViewById(R.id.titleBrowserHistory) != null) {
				rows.add(text(row, R.id.titleBrowserHistory) + " " + text(row, R.id.browserHistoryCount));
			}
		}
		return rows;
	}

	/** Titles of a list's rows (file, history entry or privacy entry); null for other rows. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String title = null;
			// All three ids are checked and the last one present wins; rows with none of them give
			// null, so list indices stay equal to adapter positions.
			for (int id : new int[] { R.id.nameFile, R.id.titlePrivacyHistory, R.id.titleBrowserHistory }) {
				if (row.findViewById(id) != null) {
					title = text(row, id);
				}
			}
			titles.add(title);
		}
		return titles;
	}

	private static void clickRow(ListView list, String title) {
		// Relies on titles() keeping one element per adapter position; a missing title gives -1.
		int i = titles(list).indexOf(title);
		// Clicks with no view, using the position as the id too, then runs what the click posted.
		list.performItemClick(null, i, i);
		idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
