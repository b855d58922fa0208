/*
 * Receives the app whose restore action was clicked.
 */
package com.symetor.mobiclean.app.listeners;

import com.symetor.mobiclean.app.vo.InstalledApplication;

public interface RestoreActionListener {

	public void onRestoreClicked(InstalledApplication app);
}
