/*
 * Single callback signalling that a dialog has been dismissed.
 */
package com.symetor.mobiclean.app.listeners;

public interface DialogDismissListener {
	
	public void onDialogDismiss();

}
