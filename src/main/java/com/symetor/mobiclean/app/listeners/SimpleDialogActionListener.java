/*
 * Generic callback for both dialog buttons, passing an arbitrary payload object.
 */
package com.symetor.mobiclean.app.listeners;

public interface SimpleDialogActionListener {
	
	public void onPositiveButtonClick(Object o);
	
	public void onNegativeButtonClick(Object o);

}
