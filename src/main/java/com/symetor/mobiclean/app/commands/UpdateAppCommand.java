/*
 * Turns the event data into a string, parses it as a URI and opens it with ACTION_VIEW in
 * whichever app handles it.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

public class UpdateAppCommand implements ICommand {
	
	private String url;
	private Context mContext;

	@Override
	public void execute(Event mEvent, EventCallBack callBack) {
		mContext = mEvent.getContext();
		url = mEvent.getData().toString();
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url )));
		
	}

}
