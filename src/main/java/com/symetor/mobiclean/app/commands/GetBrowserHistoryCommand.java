/*
 * Loads a list of privacy categories from the asset file `data/privacyList.json`, then fills in or
 * prunes each category in a background task. Depending on each entry's record type, the task reads
 * browser history, joins browser search terms, lists the files of a folder, or checks for phone
 * support or an installed package. Entries with nothing to show are removed from the list while it
 * is being iterated. `execute(Event, EventCallBack)` must run first: it sets the context, the Gson
 * instance and `privacyData` before the task starts. Each processed entry is sent as progress. A
 * final pass drops null-title entries whose type has no titled entry left, and then the pruned
 * PrivacyData goes to the callback.
 */
package com.symetor.mobiclean.app.commands;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.provider.Browser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.vo.HistoryEntry;
import com.symetor.mobiclean.app.vo.PrivacyData;
import com.symetor.mobiclean.app.vo.PrivacyEntry;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.AssetJSONFile;
import com.symetor.mobiclean.utils.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GetBrowserHistoryCommand extends
		AsyncTask<String, PrivacyEntry, String> implements
		ICommand {
	/**
	 * Filled by `getBrowserHistory` and never cleared, so every call to that method appends to,
	 * and returns, this same list.
	 */
	private List<HistoryEntry> historyData = new ArrayList<HistoryEntry>();
	private Context mContext;
	private CustomEventCallBack callBack;
	private PrivacyData privacyData;
	private Gson gson;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		this.mContext = event.getContext();
		this.callBack = (CustomEventCallBack) callBack;
		gson = new GsonBuilder().create();
		// The asset is read and parsed on the calling thread, before the background task starts.
		privacyData = getPrivacyListContent();
		execute("");
	}

	/**
	 * Counts the entries of the given type, compared without regard to case, that have a non-null
	 * title. With types "history" (null title), "history" ("A") and "history" ("B"), the count for
	 * "history" is 2.
	 */
	private int getRecordCount(String key) {
		Iterator<PrivacyEntry> it = privacyData.getPrivacyEntry().iterator();
		int count = 0;
		while (it.hasNext()) {
			PrivacyEntry entry = it.next();
			if (entry.getType().equalsIgnoreCase(key)) {
				if (entry.getTitle() != null) {
					count++;
				}
			}
		}
		return count;

	}

	/**
	 * Returns null when reading the asset throws IOException; the stack trace is printed and the
	 * error goes no further.
	 */
	private PrivacyData getPrivacyListContent() {
		PrivacyData data = null;
		String json;
		try {
			json = AssetJSONFile.readJSONFile("data/privacyList.json", mContext);
			data = gson.fromJson(json, PrivacyData.class);

		} catch (IOException e) {
			e.printStackTrace();

		}
		return data;

	}

	/**
	 * Returns null when `Util.getFiles` gives null; otherwise it returns one HistoryEntry per file
	 * or folder, possibly an empty list.
	 */
	private List<HistoryEntry> getFileData(final String dir) {
		List<HistoryEntry> historyDataList = null;

		File[] files = Util.getFiles(dir);
		if (files == null) {
			return null;
		} else {
			historyDataList = new ArrayList<HistoryEntry>();
			for (int i = 0; i < files.length; i++) {
				HistoryEntry historyEntry = new HistoryEntry();
				File file = files[i];
				historyEntry.setTitle(file.getName());
				historyEntry.setUrl(file.getAbsolutePath());
				// Folders get the folder icon and everything else gets the file icon.
				if (file.isDirectory()) {
					historyEntry.setFavIcon(mContext.getResources().getDrawable(
							R.drawable.ic_folder));
				} else {
					historyEntry.setFavIcon(mContext.getResources().getDrawable(
							R.drawable.ic_file));
				}

				// The pattern formats the last-modified time as year, short month name and day,
				// using the default locale and time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd");
				String dateStr = sdf.format(new Date(file.lastModified()));
				historyEntry.setDate(dateStr);
				historyDataList.add(historyEntry);
			}
		}
		return historyDataList;

	}

	private List<HistoryEntry> getBrowserHistory() {

		String[] proj = new String[] { Browser.BookmarkColumns.TITLE,
				Browser.BookmarkColumns.URL, Browser.BookmarkColumns.FAVICON,
				Browser.BookmarkColumns.DATE };

		String sel = Browser.BookmarkColumns.BOOKMARK + " = 0"; // 0 = history
		String orderBY = Browser.BookmarkColumns.DATE + " " + "DESC";

		Cursor mCur = mContext.getContentResolver().query(
				Browser.BOOKMARKS_URI, proj, sel, null, orderBY);
		mCur.moveToFirst();
		String title = "";
		String url = "";
		long date;

		// `moveToFirst` is false on an empty cursor, so an empty history adds nothing and returns
		// the list unchanged.
		if (mCur.moveToFirst() && mCur.getCount() > 0) {
			boolean cont = true;
			// `cont` stays true, so the loop ends only when the cursor moves past its last row.
			while (mCur.isAfterLast() == false && cont) {
				HistoryEntry historyEntry = new HistoryEntry();

				title = mCur.getString(mCur
						.getColumnIndex(Browser.BookmarkColumns.TITLE));

				url = mCur.getString(mCur
						.getColumnIndex(Browser.BookmarkColumns.URL));
				date = mCur.getLong(mCur
						.getColumnIndex(Browser.BookmarkColumns.DATE));
				byte[] favIcon = mCur.getBlob(mCur
						.getColumnIndex(Browser.BookmarkColumns.FAVICON));

				// Uses the decoded favicon blob when the row has one, and the generic internet
				// icon otherwise.
				if (favIcon != null) {
					historyEntry.setFavIcon(new BitmapDrawable(BitmapFactory
							.decodeByteArray(favIcon, 0, favIcon.length)));
				} else {
					historyEntry.setFavIcon(mContext.getResources()
							.getDrawable(R.drawable.ic_internet));
				}
				historyEntry.setTitle(title);
				historyEntry.setUrl(url);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd");
				String dateStr = sdf.format(new Date(date));
				historyEntry.setDate(dateStr);

				historyData.add(historyEntry);
				mCur.moveToNext();

			}
		}
		mCur.close();
		return historyData;

	}

	/**
	 * Joins every stored search term with commas and returns "" when the cursor is empty. For
	 * example, terms "a" and "b" build "a,b," and the trailing comma is cut, giving "a,b".
	 */
	private String getSearchData() {
		String[] proj = new String[] { Browser.SearchColumns.SEARCH };
		String sel = null; // Select all

		String orderBY = null;

		Cursor mCur = mContext.getContentResolver().query(
				Browser.SEARCHES_URI, proj, sel, null, orderBY);
		mCur.moveToFirst();
		String title = "";

		if (mCur.moveToFirst() && mCur.getCount() > 0) {
			boolean cont = true;
			while (mCur.isAfterLast() == false && cont) {
				title += (mCur.getString(mCur
						.getColumnIndex(Browser.SearchColumns.SEARCH)))
						+ ",";
				mCur.moveToNext();
			}
			// Runs only after at least one term has been appended, so the string is never shorter
			// than one character here.
			title = title.substring(0, title.length() - 1);
		}
		mCur.close();
		return title;
	}

	/**
	 * Always returns "", so a type-3 entry is always removed in `doInBackground`.
	 */
	private String getGooglePlaySearchData() {
		return "";
	}

	@Override
	protected String doInBackground(String... params) {
		if (privacyData != null) {

			Iterator<PrivacyEntry> it = privacyData.getPrivacyEntry().iterator();
			while (it.hasNext()) {
				PrivacyEntry entry = it.next();
				// Looked up for every entry but read only by record types 4 to 6 and 9.
				boolean isAppAvail = Util.isPackageInstalled(
						entry.getPackageName(), mContext);
				// An entry is processed when its title is null or non-empty. An entry whose title
				// is the empty string is skipped: it is neither checked nor published.
				if (entry.getTitle() == null
						|| !entry.getTitle().equalsIgnoreCase("")) {
					switch (entry.getRecordType()) {
					case 1:
						List<HistoryEntry> dataList = getBrowserHistory();
						if (dataList.size() == 0) {
							// Removing through the iterator lets the list shrink during the loop
							// without a ConcurrentModificationException.
							it.remove();
						} else {
							entry.setHistoryData(dataList);
							entry.setCount(dataList.size() + "");
						}
						break;
					case 2:
						String data = getSearchData();
						if (data.equalsIgnoreCase("")) {
							it.remove();
						} else {
							entry.setSearchData(data);
							// The count is the number of comma-separated terms, so "a,b,c" gives
							// "3".
							entry.setCount(data.split(",").length + "");
						}
						break;
					case 3:
						data = getGooglePlaySearchData();
						if (data.equalsIgnoreCase("")) {
							it.remove();
						} else {
							entry.setSearchData(data);
							entry.setCount(data.split(",").length + "");
						}
						break;
					case 4:
					case 5:
					case 6:
						// Types 4, 5 and 6 share the folder listing. The entry is removed when the
						// folder gives no files or the entry's package is not installed.
						List<HistoryEntry> fileList = getFileData(entry.getFileDir());
						if (fileList == null || fileList.size() == 0
								|| !isAppAvail) {
							it.remove();
						} else {
							entry.setHistoryData(fileList);
							entry.setCount(fileList.size() + "");

						}
						break;
					// Types 7 and 8 fall through to the same test and are kept only where
					// `Util.hasPhoneFeature` reports true.
					case 7:
						// Call logs
					case 8:
						// SMS logs
						if (!Util.hasPhoneFeature(mContext)) {
							it.remove();
						}
						break;
					case 9:
						if (!isAppAvail) {
							it.remove();
						}
						break;

					}

					// Runs for every processed entry, including one just removed from the list by
					// a case above.
					this.publishProgress(entry);
				}

			}
		}

		// The second pass runs after all pruning. For example, if every titled "history" entry was
		// removed, the null-title "history" entry is removed too. `getRecordCount` only reads the
		// list, so using it inside this iterator is allowed.
		Iterator<PrivacyEntry> it = privacyData.getPrivacyEntry().iterator();
		while (it.hasNext()) {
			PrivacyEntry entry = it.next();
			if (entry.getTitle() == null) {
				if (getRecordCount(entry.getType()) == 0) {
					it.remove();
				}
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread and sends the pruned PrivacyData in the two-argument form with
		// true.
		callBack.onEventHappened(privacyData, true);
	}

	@Override
	protected void onProgressUpdate(PrivacyEntry... values) {
		super.onProgressUpdate(values);
		callBack.onEventHappened(values[0]);
	}
}
