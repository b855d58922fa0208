/*
 * Reports a click on the ignore-list entry at a given position.
 */
package com.symetor.mobiclean.app.listeners;

public interface IgnoreListActionListener {
	
	void onAppClick(int position);

}
