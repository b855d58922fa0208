/*
 * Gathers a snapshot of RAM and storage use and hands it to the callback on the calling thread.
 * RAM comes from ActivityManager, or from /proc/meminfo through getTotalMemory before API 16.
 * Storage comes from StatFs on the external storage directory and on the data directory. Byte
 * counts are turned into megabytes for RAM and gigabytes for storage, then written into one
 * MemoryVO. That MemoryVO is made in the constructor, so every execute on the same instance
 * refills and re-sends the same object.
 */
package com.symetor.mobiclean.app.commands;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.symetor.mobiclean.app.vo.MemoryVO;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GetMemoryInfoCommand implements ICommand {
	
	private EventCallBack callback;
	private Context mContext;
	private MemoryVO memoryInfo;

	public GetMemoryInfoCommand() {
		memoryInfo = new MemoryVO();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void execute(Event evt, EventCallBack callBack) {
		mContext = evt.getContext();
		callback = callBack;

        // Check RAM
		long totalMemory = 0L;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo meminfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(meminfo);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			totalMemory = meminfo.totalMem;
		} else {
			totalMemory = getTotalMemory();
		}
		
		// Bytes over 1024*1024 give megabytes, and used RAM is total minus availMem. For example,
		// a total of 3221225472 bytes with 1073741824 available gives 3072 total and 2048 used,
		// before Util.round.
		memoryInfo.setTotalMemory(Util.round(Float.parseFloat(String.valueOf(totalMemory)) / (1024 * 1024)));
		memoryInfo.setUsedMemory(Util.round((Float.parseFloat(String.valueOf(totalMemory - meminfo.availMem))/ (1024 * 1024))));
		getStorageSize(memoryInfo);
		callBack.onEventHappened(memoryInfo);
	}	

	/**
	 * Adds the external and internal volumes together. Only available blocks (getAvailableBlocks)
	 * count as unused space, so used storage = (eTotal + iTotal) - (eAvailable + iAvailable). Each
	 * size is block size times block count, e.g. 4096 * 1000000 = 4096000000 bytes.
	 */
	private void getStorageSize(MemoryVO memoryInfo) {

		StatFs externalStatFs = new StatFs(Environment
				.getExternalStorageDirectory().getAbsolutePath());
		StatFs internalStatFs = new StatFs(Environment.getDataDirectory()
				.getAbsolutePath());

		long eBlockSize = externalStatFs.getBlockSize();
		long eBlockCount = externalStatFs.getBlockCount();
		long eAvailableBlockCount = externalStatFs.getAvailableBlocks();
		long eFreeBlockCount = externalStatFs.getFreeBlocks();

		long eTotalSize = eBlockSize * eBlockCount;
		long eAvailableSize = eBlockSize * eAvailableBlockCount;
		long eFreeSize = eBlockSize * eFreeBlockCount;

		long iBlockSize = internalStatFs.getBlockSize();
		long iBlockCount = internalStatFs.getBlockCount();
		long iAvailableBlockCount = internalStatFs.getAvailableBlocks();
		long iFreeBlockCount = internalStatFs.getFreeBlocks();

		long iTotalSize = iBlockSize * iBlockCount;
		long iAvailableSize = iBlockSize * iAvailableBlockCount;
		long iFreeSize = iBlockSize * iFreeBlockCount;

		long totalSize = eTotalSize + iTotalSize;
		long totalFreeSize = eAvailableSize + iAvailableSize;
		
		// Dividing by 1024^3 gives gigabytes, so 4096000000 bytes gives about 3.81 before
		// rounding.
		memoryInfo.setTotalStorage(Util.round(Float.parseFloat(String.valueOf(totalSize))/(1024f * 1024 * 1024)));
		memoryInfo.setUsedStorage(Util.round((Float.parseFloat(String.valueOf(totalSize - totalFreeSize))/(1024f * 1024 * 1024))));
	}

	/**
	 * Reads only the first line of /proc/meminfo, splits it on whitespace and takes the second
	 * field as kilobytes, then multiplies by 1024 to get bytes. For example, "MemTotal: 2048000
	 * kB" gives 2097152000. An IOException leaves the result at -1.
	 */
	public long getTotalMemory() {
		String memInfoPath = "/proc/meminfo";
		String firstLine;
		String[] fields;
		long totalMemory = -1l;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			firstLine = reader.readLine(); // meminfo
			fields = firstLine.split("\\s+");
			totalMemory = Integer.valueOf(fields[1]).intValue() * 1024L;
			reader.close();

		} catch (IOException e) {
		}
		return totalMemory;
	}

	

}
