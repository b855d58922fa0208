package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.provider.Browser;

import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

public class CleanBrowserHistoryCommand implements ICommand {
	private Context mContext;
	private EventCallBack callBack;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		this.mContext = event.getContext();
		this.callBack = callBack;
		// Deletes every history row (bookmark = 0) from the Browser provider; bookmarks stay.
		// callBack must be non-null.
		mContext.getContentResolver().delete(Browser.BOOKMARKS_URI,
				Browser.BookmarkColumns.BOOKMARK + "=?", new String[] { "0" });
		callBack.onEventHappened(null);
	}

}
