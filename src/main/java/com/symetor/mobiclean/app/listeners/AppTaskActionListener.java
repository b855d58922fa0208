/*
 * Reports a click on the component at a given list position.
 */
package com.symetor.mobiclean.app.listeners;

public interface AppTaskActionListener {
	
	void onComponentClick(int position);

}
