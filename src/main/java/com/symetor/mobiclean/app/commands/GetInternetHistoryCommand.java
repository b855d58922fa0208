/*
 * Reads the browser's history rows, meaning bookmark-provider rows not marked as bookmarks, newest
 * first, in a background task. Each row becomes a HistoryEntry with title, URL, formatted date and
 * either its favicon or a default icon. `execute(Event, EventCallBack)` stores the context and
 * callback and starts the task. `doInBackground` returns the built list, and `onPostExecute` hands
 * it to the callback on the UI thread.
 */
package com.symetor.mobiclean.app.commands;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.provider.Browser;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.vo.HistoryEntry;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GetInternetHistoryCommand extends
		AsyncTask<String, Void, List<HistoryEntry>> implements
		ICommand {
	/**
	 * Filled by `getBrowserHistory` and never cleared. Since an AsyncTask runs only once, one
	 * instance fills it once.
	 */
	private List<HistoryEntry> historyData = new ArrayList<HistoryEntry>();
	private Context mContext;
	private CustomEventCallBack callBack;

	/**
	 * The callback must be a CustomEventCallBack or the cast throws ClassCastException. The string
	 * passed to the AsyncTask `execute` is not read.
	 */
	@Override
	public void execute(Event event, EventCallBack callBack) {
		this.mContext = event.getContext();
		this.callBack = (CustomEventCallBack) callBack;
		execute("");
	}

	private List<HistoryEntry> getBrowserHistory() {

		String[] proj = new String[] { Browser.BookmarkColumns.TITLE,
				Browser.BookmarkColumns.URL, Browser.BookmarkColumns.FAVICON,
				Browser.BookmarkColumns.DATE };

		String sel = Browser.BookmarkColumns.BOOKMARK + " = 0"; // 0 = history
		String orderBY = Browser.BookmarkColumns.DATE + " " + "DESC";

		Cursor mCur = mContext.getContentResolver().query(
				Browser.BOOKMARKS_URI, proj, sel, null, orderBY);
		// When the query returns null, no rows are read and the empty list is returned.
		if (mCur != null) {
			mCur.moveToFirst();
			String title = "";
			String url = "";
			long date;

			// `moveToFirst` is false on an empty cursor, so no history gives an empty list.
			if (mCur.moveToFirst() && mCur.getCount() > 0) {
				boolean cont = true;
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

					// Uses the decoded favicon blob when present, and the generic internet icon
					// otherwise.
					if (favIcon != null) {
						historyEntry.setFavIcon(new BitmapDrawable(BitmapFactory
								.decodeByteArray(favIcon, 0, favIcon.length)));
					} else {
						historyEntry.setFavIcon(mContext.getResources()
								.getDrawable(R.drawable.ic_internet));
					}
					historyEntry.setTitle(title);
					historyEntry.setUrl(url);
					// Formats the visit time as year, short month name and day, using the default
					// locale and time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd");
					String dateStr = sdf.format(new Date(date));
					historyEntry.setDate(dateStr);

					// Rows are appended in cursor order, so sorting by date descending leaves the
					// newest visit first.
					historyData.add(historyEntry);
					mCur.moveToNext();

				}
			}
			// The cursor is closed only on the path where it was returned non-null.
			mCur.close();
		}
		return historyData;

	}

	@Override
	protected List<HistoryEntry> doInBackground(String... params) {
		// The result is the same list object as the historyData field, because
		// getBrowserHistory returns that field.
		return getBrowserHistory();

	}

	@Override
	protected void onPostExecute(List<HistoryEntry> result) {
		super.onPostExecute(result);
		// Runs on the UI thread and sends the list in the two-argument form with true.
		callBack.onEventHappened(result, true);
	}
}
