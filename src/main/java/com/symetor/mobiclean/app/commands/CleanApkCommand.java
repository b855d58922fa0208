/*
 * Deletes the selected APK files passed in the event and adds the total size of the files actually
 * deleted to the TODAY_CLEANED and TOTAL_CLEANED preference values. Each deleted entry is removed
 * from the event's list and collected in cleanedApps, which is handed to the callback.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;

import com.symetor.mobiclean.app.vo.ApkFileInfo;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.SharedPreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CleanApkCommand implements ICommand {
	private Context mContext;
	private List<ApkFileInfo> appsToClean;
	private List<ApkFileInfo> cleanedApps = new ArrayList<>();
	private EventCallBack callBack;
	private SharedPreferenceManager prefManager;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		mContext = event.getContext();
		appsToClean = (List<ApkFileInfo>) event.getData();
		this.callBack = callBack;
		prefManager = new SharedPreferenceManager(mContext);
		cleanApps();

	}

	private void cleanApps() {
		double cleanedSize = 0;
		for (Iterator<ApkFileInfo> i = appsToClean.iterator(); i.hasNext();) {
			ApkFileInfo apk = i.next();
			if (apk.isSelected()) {
				if (apk.getPath() != null && apk.getPath().length() > 0) {
					File f = new File(apk.getPath());
					if (f.exists() && f.delete()) {
						// The size string must parse as a double. It is added only when delete()
						// succeeded.
						cleanedSize += Double.parseDouble(apk.getSize());
						cleanedApps.add(apk);
						// Removing through the iterator changes the caller's list, so afterwards
						// it holds only the files that were not deleted.
						i.remove();
					}
				}
			}
		}

		String oldTotalCleanedSize = prefManager.getStringData("TOTAL_CLEANED");
		String oldTodayCleaned = prefManager.getStringData("TODAY_CLEANED");
		// An empty stored value counts as 0. For example, a stored "10.0" plus 5.5 cleaned is
		// saved as "15.5".
		if (oldTotalCleanedSize.equalsIgnoreCase("")) {
			oldTotalCleanedSize = "0";
		}
		if (oldTodayCleaned.equalsIgnoreCase("")) {
			oldTodayCleaned = "0";
		}
		prefManager.setStringData("TODAY_CLEANED", "" + (Double.parseDouble(oldTodayCleaned) + cleanedSize));
		prefManager.setStringData("TOTAL_CLEANED", "" + (Double.parseDouble(oldTotalCleanedSize) + cleanedSize));
		// The callback receives the files that were deleted.
		callBack.onEventHappened(cleanedApps);
	}

}
