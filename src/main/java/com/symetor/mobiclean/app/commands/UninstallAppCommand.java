/*
 * Opens the system uninstall screen for each app in the event's list, one ACTION_DELETE activity
 * per package, so the user confirms each removal.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

import java.util.Iterator;
import java.util.List;

public class UninstallAppCommand implements  ICommand {

	private Context mContext;
	private List<InstalledApplication> appsToUninstall;
	private EventCallBack callBack;

	@Override
	public void execute(Event mEvent, EventCallBack callBack_in) {
		mContext = mEvent.getContext();
		// Data must be a List of InstalledApplication; the cast is unchecked.
		appsToUninstall = (List<InstalledApplication>) mEvent.getData();
		callBack = callBack_in;
		uninstallApps();
	}
	
	
	private void uninstallApps(){
		Iterator<InstalledApplication> i = appsToUninstall.iterator();
		while(i.hasNext()){
			InstalledApplication app = i.next();
			// The uninstaller takes a URI made of "package:" followed by the package name.
			Uri packageURI = Uri.parse("package:"+app.getPackageName());
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			mContext.startActivity(uninstallIntent);
		}
	}

}
