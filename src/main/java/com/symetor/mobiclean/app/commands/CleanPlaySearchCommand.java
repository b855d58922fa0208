/*
 * Clears the recent query suggestions stored under the named suggestions authority through
 * SearchRecentSuggestions.clearHistory, then calls back with null if a callback was given.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

public class CleanPlaySearchCommand implements ICommand {
	
	private Context mContext;
	private EventCallBack callBack;
	@Override
	public void execute(Event event, EventCallBack callBack) {
		this.mContext = event.getContext();
		this.callBack = callBack;
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mContext,
				"com.google.android.finsky.RecentSuggestionsProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		suggestions.clearHistory();		
		if (callBack != null) {
			callBack.onEventHappened(null);
		}
	}

}
