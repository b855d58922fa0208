/*
 * Kills the background processes of each selected Application in the event data, then measures RAM
 * again and passes a MemoryInfo to the callback on the calling thread. Total RAM comes from
 * MemoryInfo.totalMem on API 16 and up, otherwise from Util.getTotalMemory. Both totals are shown
 * in megabytes.
 */
package com.symetor.mobiclean.app.commands;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.symetor.mobiclean.app.vo.Application;
import com.symetor.mobiclean.app.vo.MemoryInfo;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.Util;

import java.util.Iterator;
import java.util.List;

/**
 * @description Kills the background processes of the selected apps and gives the
 *  resulting memory usage through call back
 */
public class KillBackgroundProcessCommand implements ICommand {
	
	private Context mContext;
	private List<Application> data;
	private EventCallBack callBack;
	
	@Override
	public void execute(Event evt, EventCallBack callBack) {
		mContext = evt.getContext();
		// Unchecked cast: the event data must be a List of Application.
		data= (List<Application>) evt.getData();
		this.callBack = callBack;
		killProcesses();
	}

	@SuppressLint("NewApi")
	private void killProcesses() {
		
		final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		Application runnigApp;
		for(final Iterator<Application> runningAppIterator=data.iterator();runningAppIterator.hasNext();){
			runnigApp=runningAppIterator.next();
			// Unselected apps are left alone; killBackgroundProcesses takes effect only when the
			// app holds the KILL_BACKGROUND_PROCESSES permission.
			if(runnigApp.isSelected())
				activityManager.killBackgroundProcesses(runnigApp.getPackageName());
		}
        
        long totalMemory = 0L;

		// Memory is read after the kills, so availMem reflects whatever they freed.
		final ActivityManager.MemoryInfo meminfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(meminfo);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			totalMemory = meminfo.totalMem;
		} else {
			totalMemory = Util.getTotalMemory();
		}
		
		MemoryInfo memoryInfo=new MemoryInfo();
		// Bytes over 1024*1024 give megabytes. For example, total 4294967296 with 1073741824
		// available gives 4096 total and 3072 used.
		memoryInfo.setTotalMemory(Util.round(Float.parseFloat(String.valueOf(totalMemory)) / (1024 * 1024)));
		memoryInfo.setUsedMemory(Util.round((Float.parseFloat(String.valueOf(totalMemory - meminfo.availMem))/ (1024 * 1024))));
		callBack.onEventHappened(memoryInfo);
	}

}
