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
		// Clears all browser history through the platform Browser provider. callBack must be
		// non-null.
		Browser.clearHistory(mContext.getContentResolver());
		callBack.onEventHappened(null);
	}

}
