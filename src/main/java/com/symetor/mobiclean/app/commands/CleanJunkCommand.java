package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.content.pm.PackageManager;

import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.app.vo.JunkFileVO;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.utils.Util;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes checked junk groups and selected apps inside groups, optionally clears every app cache,
 * and adds the freed sizes to the daily and total counters.
 */
public class CleanJunkCommand implements ICommand {
	private List<JunkFileVO> junkFiles = new ArrayList<>();
	private Context mContext;
	private EventCallBack callBack;
	private SharedPreferenceManager prefManager;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		mContext = event.getContext();
		this.callBack = callBack;
		prefManager = new SharedPreferenceManager(mContext);
		junkFiles = (List<JunkFileVO>) event.getData();
		double cleanedSize = 0;
		for (Iterator<JunkFileVO> i = junkFiles.iterator(); i.hasNext();) {
			JunkFileVO junk = i.next();
			// A checked system-cache entry triggers one system-wide cache clear. Its total is
			// counted if the clear went through, it is removed, and the rest of the loop is skipped.
			if (junk.isSystemCache() && junk.isChecked()) {
				if (this.cleanSystemCache()) {
					cleanedSize += junk.getTotalMem();
				}
				i.remove();
				continue;
			} else if (junk.getApps().size() > 0) {
				// Selected apps are deleted and removed even when their group is not checked.
				for (Iterator<InstalledApplication> it = junk.getApps()
						.iterator(); it.hasNext();) {
					InstalledApplication app = it.next();
					if (app.isSelected()) {
						// A checked group's total below already holds this entry's size.
						if (!junk.isChecked()) {
							cleanedSize += app.getMemUsage();
						}
						File file = new File(app.getUrl());
						Util.deleteFile(file);
						it.remove();
					}
				}
			}
			// In a checked group, the group's total is added; its selected apps were not counted
			// above.
			if (junk.isChecked()) {
				if (junk.getUrl() != null) {
					File file = new File(junk.getUrl());
					Util.deleteFile(file);
				}
				cleanedSize += junk.getTotalMem();
				i.remove();
			}
		}
		String oldTotalCleanedSize = prefManager.getStringData("TOTAL_CLEANED");
		String oldTodayCleaned = prefManager.getStringData("TODAY_CLEANED");
		if (oldTotalCleanedSize.equalsIgnoreCase("")) {
			oldTotalCleanedSize = "0";
		}
		if (oldTodayCleaned.equalsIgnoreCase("")) {
			oldTodayCleaned = "0";
		}
		prefManager.setStringData("TODAY_CLEANED", "" + (Double.parseDouble(oldTodayCleaned) + cleanedSize));
		prefManager.setStringData(
				"TOTAL_CLEANED",
				"" + (Double.parseDouble(oldTotalCleanedSize) + cleanedSize));
		callBack.onEventHappened(null);
	}

	private boolean cleanSystemCache() {

		PackageManager pm = mContext.getPackageManager();
		// Hidden API: asking for more free space than exists makes the system clear all app caches
		for (Method m : pm.getClass().getDeclaredMethods()) {
			if (m.getName().equals("freeStorageAndNotify")) {
				try {
					long desiredFreeStorage = Long.MAX_VALUE;
					// Passing null gives no completion callback. A failure is printed, and the
					// caller does not count the entry's size.
					m.invoke(pm, desiredFreeStorage, null);
					return true;
				} catch (Exception e) {

					System.out.println("failed");
				}
				// Only the first declared method with this name is tried.
				break;
			}
		}
		return false;
	}
}
