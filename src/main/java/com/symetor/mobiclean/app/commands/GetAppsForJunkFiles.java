/*
 * Scans the immediate subfolders of Android/data on external storage in a background task. A
 * subfolder is reported only when it has a non-zero size and `Util.getIconByPackageName` returns
 * an icon for its name. For each reported folder a JunkFileVO is built that lists every non-empty
 * child file or folder. `execute(Event, EventCallBack)` stores the context and callback and starts
 * the task, and `doInBackground` runs `getFiles`. Each group goes to the callback as progress on
 * the UI thread as soon as it is built, and `onPostExecute` then sends the whole `junkList`.
 */
package com.symetor.mobiclean.app.commands;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import com.symetor.mobiclean.app.vo.InstalledApplication;
import com.symetor.mobiclean.app.vo.JunkFileVO;
import com.symetor.mobiclean.core.commands.ICommand;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.utils.Util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class GetAppsForJunkFiles extends AsyncTask<String, JunkFileVO, String> implements
		ICommand {
	private CustomEventCallBack callback;
	private List<JunkFileVO> junkList = new ArrayList<JunkFileVO>();
	private Context mContext;
	/**
	 * Only directories pass, so `listFiles` in `getFiles` returns subfolders only, never loose
	 * files in the scanned root.
	 */
	FileFilter dirFilter = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			return pathname.isDirectory();
		}
	};

	/**
	 * The callback must be a CustomEventCallBack or the cast throws ClassCastException. The string
	 * passed to the AsyncTask `execute` is not read. An AsyncTask can run only once, so each
	 * instance of this command serves one request.
	 */
	@Override
	public void execute(Event event, EventCallBack callBack) {
		this.callback = (CustomEventCallBack) callBack;
		mContext = event.getContext();
		execute("");
	}

	/**
	 * Looks only one level below `parentDir`, with no recursion into deeper folders. A null
	 * listing, such as an unreadable folder, prints "null" and reports nothing.
	 */
	private void getFiles(File parentDir) {
		File[] files = parentDir.listFiles(dirFilter);
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {

					// `sizeOfDirectory` sums the sizes of all files below the folder, in bytes.
					double size = FileUtils.sizeOfDirectory(file);
					Drawable icon = Util.getIconByPackageName(file.getName(),
							mContext);
					// Empty folders are skipped, and so are folders whose name gets no icon from
					// `Util.getIconByPackageName`.
					if (size > 0 && icon != null) {
						JunkFileVO vo = new JunkFileVO();
						vo.setIcon(icon);
						vo.setSystemCache(false);
						// The app name is joined to a fixed suffix, so a name "Foo" becomes "Foo'
						// Junks".
						vo.setTitle(Util.getAppNameByPackageName(
								file.getName(), mContext)
								+ "' Junks");
						vo.setTotalMem(size);
						vo.setType("Cache");
						vo.setUrl(file.getAbsolutePath());
						File[] dirFiles = file.listFiles();
						List<InstalledApplication> apps = new ArrayList<InstalledApplication>();
						// Each direct child is sized as a whole tree if it is a folder and as a
						// single file otherwise. Only children with a size above zero become
						// entries.
						for (int j = 0; j < dirFiles.length; j++) {
							File dirFile = dirFiles[j];
							double sizeOfEntry;
							if (dirFile.isDirectory()) {
								sizeOfEntry = FileUtils
										.sizeOfDirectory(dirFile);
							} else {
								sizeOfEntry = FileUtils.sizeOf(dirFile);

							}
							if (sizeOfEntry > 0) {
								InstalledApplication appEntry = new InstalledApplication();
								// `newDrawable` on the shared constant state gives each entry its
								// own Drawable instance built from the same folder icon.
								appEntry.setAppIcon(icon.getConstantState()
										.newDrawable());
								appEntry.setSystemCache(false);
								appEntry.setUrl(dirFile.getAbsolutePath());
								appEntry.setAppName(dirFile.getName());
								appEntry.setSelected(false);
								appEntry.setMemUsage(sizeOfEntry);
								apps.add(appEntry);
							}
						}
						vo.setApps(apps);
						junkList.add(vo);
						// Sends this group to `onProgressUpdate` on the UI thread while the scan
						// goes on. The group is also kept in `junkList` for the final callback.
						this.publishProgress(vo);
					}
				}

			}
		} else {
			System.out.println("null");
		}
	}

	@Override
	protected String doInBackground(String... params) {
		getFiles(new File(Environment.getExternalStorageDirectory(),
				"Android/data"));
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		callback.onEventHappened(junkList, true);
	}

	@Override
	protected void onProgressUpdate(JunkFileVO... values) {
		super.onProgressUpdate(values);
		// `publishProgress` is always called with a single group, so only the first element is
		// read.
		callback.onEventHappened(values[0]);
	}
}
