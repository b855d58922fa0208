/*
 * Single callback for a done click on a finishing view.
 */
package com.symetor.mobiclean.app.listeners;

public interface FinishActionViewListener {
	
	void onDoneClick();

}
