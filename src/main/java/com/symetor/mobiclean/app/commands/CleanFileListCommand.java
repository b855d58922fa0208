/*
 * Deletes the files of the selected entries in the event's list, reading each entry's URL as a
 * file path. The callback then gets the string "true" if any selected path existed, otherwise
 * "false". The list itself is left unchanged.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;

import com.symetor.mobiclean.app.vo.HistoryEntry;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.Util;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class CleanFileListCommand implements ICommand {
	private Context mContext;
	private List<HistoryEntry> filesToClean;
	private EventCallBack callBack;

	@Override
	public void execute(Event event, EventCallBack callBack) {
		mContext = event.getContext();
		filesToClean = (List<HistoryEntry>) event.getData();
		this.callBack = callBack;
		cleanFiles();
	}

	private void cleanFiles() {
		String isDeleted="false";
		for (Iterator<HistoryEntry> i = filesToClean.iterator(); i.hasNext();) {
			HistoryEntry entry = i.next();
			if (entry.isSelected()) {
				File f = new File(entry.getUrl());
				if (f.exists()) {
					// The flag is set before Util.deleteFile runs, so "true" means a file was
					// found, not that deleting it worked.
					isDeleted="true";
					Util.deleteFile(f);
				}
			}
		}
		callBack.onEventHappened(isDeleted);
	}

}
