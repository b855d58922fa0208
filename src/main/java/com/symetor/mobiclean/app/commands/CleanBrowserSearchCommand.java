/*
 * Deletes all saved searches from the Browser provider, then calls back with null.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.provider.Browser;

import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

public class CleanBrowserSearchCommand implements ICommand {
	private Context mContext;
	private EventCallBack callBack;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		this.mContext = event.getContext();
		this.callBack = callBack;
		// Deletes all saved browser searches. Unlike the history commands, a null callback is
		// allowed.
		mContext.getContentResolver().delete(Browser.SEARCHES_URI, null, null);
		if (callBack != null) {
			callBack.onEventHappened(null);
		}
	}

}
