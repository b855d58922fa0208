/*
 * Hands the APK path from the event's ApkFileInfo to the system through an ACTION_VIEW intent with
 * the package-archive MIME type. The callback is then signalled with null right after the activity
 * is started, not when installation ends.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.symetor.mobiclean.app.vo.ApkFileInfo;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

import java.io.File;

/**
 * Start a activity causes system to install the APK
 * @see ICommand
 */
public class InstallAppCommand implements ICommand {
	
	private Context mContext;
	private ApkFileInfo apkToInstall;
	private EventCallBack callBack;	

	@Override
	public void execute(Event evt, EventCallBack callBack) {
		mContext = evt.getContext();
		apkToInstall = (ApkFileInfo) evt.getData();
		this.callBack=callBack;
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Builds a file URI from the stored path; getPath must name the APK on disk.
		intent.setDataAndType(Uri.fromFile(new File(apkToInstall.getPath())), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
		callBack.onEventHappened(null);		
	}

}
