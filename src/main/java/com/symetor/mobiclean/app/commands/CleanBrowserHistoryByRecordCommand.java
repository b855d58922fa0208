package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.provider.Browser;

import com.symetor.mobiclean.app.vo.HistoryEntry;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

public class CleanBrowserHistoryByRecordCommand implements ICommand {
	private Context mContext;
	private HistoryEntry historyEntry;
	private EventCallBack callBack;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		this.mContext = event.getContext();
		this.callBack = callBack;
		historyEntry = (HistoryEntry) event.getData();
		// Deletes history rows (bookmark = 0) whose title and URL both match; a bookmark of the
		// same page stays. The values are bound as selection arguments, and the URL goes through
		// String.valueOf.
		String selection = "title" + "=?"
				+ " and " + "url" + "=?"
				+ " and " + Browser.BookmarkColumns.BOOKMARK + "=?";
		mContext.getContentResolver().delete(Browser.BOOKMARKS_URI, selection,
				new String[] { historyEntry.getTitle(), String.valueOf(historyEntry.getUrl()), "0" });
		// callBack must be non-null here, because there is no null check.
		callBack.onEventHappened(null);
	}

}
