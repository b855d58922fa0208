/*
 * Receives the app chosen when a move-to-SD-card dialog is confirmed.
 */
package com.symetor.mobiclean.app.listeners;

import com.symetor.mobiclean.app.vo.InstalledApplication;

public interface MoveSdCardDialogListener {
	
	void onPositiveButtonClick(InstalledApplication app);

}
