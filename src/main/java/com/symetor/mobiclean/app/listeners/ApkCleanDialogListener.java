/*
 * Callback for both buttons of an APK clean dialog, given the item's list position.
 */
package com.symetor.mobiclean.app.listeners;

public interface ApkCleanDialogListener {
	
	public void onPositiveButtonClick(int position);
	
	public void onNegativeButtonClick(int position);

}
