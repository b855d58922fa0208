/*
 * Lists running processes whose app carries a system flag and whose first package name contains
 * "com.android", then passes that list to the callback on the calling thread. Each process is
 * looked up in PackageManager by the first entry of its package list. The list is filled as the
 * processes are looped over.
 */
package com.symetor.mobiclean.app.commands;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.symetor.mobiclean.app.vo.IgnoreTaskVO;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description This class finds the system services which is running
 */
public class GetSystemTaskCommand implements ICommand {
	
	private Context mContext;
	private Object data;
	private EventCallBack callBack;
	/**
	 * Made once per instance and never cleared, so entries from each execute on the same instance
	 * stay in it.
	 */
	private List<IgnoreTaskVO> systemTaskList=new ArrayList<IgnoreTaskVO>();
	
	@Override
	public void execute(Event evt, EventCallBack callBack) {
		mContext = evt.getContext();
		data= evt.getData();
		this.callBack = callBack;
		getRunningTask();
	}

	private void getRunningTask() {		
		
		final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		final PackageManager pm = mContext.getPackageManager();
		
        // A NameNotFoundException skips only the current process, and the loop goes on.
        for (final Iterator<ActivityManager.RunningAppProcessInfo> i = procInfos.iterator(); i.hasNext();) {
            try {
           	 	final IgnoreTaskVO systemTask=new IgnoreTaskVO();
           	 	final ActivityManager.RunningAppProcessInfo app = i.next();
           	 	systemTask.setProcessName(app.processName);
           	 	// Only pkgList[0] is consulted, even for processes that host several packages.
           	 	final ApplicationInfo info = pm.getApplicationInfo(app.pkgList[0], PackageManager.GET_META_DATA);
           	 	
           	 	// Ends up false when either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set; only
           	 	// those processes are kept.
           	 	boolean isAppInstalledFromPlayStore=true;
           	 	
           	 	
           	 	if((info.flags & ApplicationInfo.FLAG_SYSTEM)!=0)
           	 		isAppInstalledFromPlayStore=false;
           	 	
           	 	if(((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)!=0))
           	 		isAppInstalledFromPlayStore=false;
           	 	
		           	 if(!isAppInstalledFromPlayStore){
		           		 // Plain substring match: "com.android.phone" is kept,
		           		 // "com.google.android.gms" is not.
		           		 if(app.pkgList[0].contains("com.android")){
		           			 systemTask.setAppName(pm.getApplicationLabel(info).toString());
		           			 systemTask.setPackageName(app.pkgList[0]);
		           			 systemTaskList.add(systemTask);
				     	}
		           	 }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
           }
        }
        // The context is dropped before the callback, which gets the whole accumulated list.
        mContext = null;
		callBack.onEventHappened(systemTaskList);
	}

 }
