package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

/**
 * Opens the URL given as event data in whatever handles it, a browser for web addresses. It calls
 * no callback, so the caller may pass null.
 */
public class OpenURLIntoBrowser implements ICommand {

	private String url;
	private Context mContext;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		mContext = event.getContext();
		url = event.getData().toString();
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

}
