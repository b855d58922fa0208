/*
 * Reports a toggled app with the memory it would free and its checked state.
 */
package com.symetor.mobiclean.app.listeners;

public interface AppListActionListener {
	
	void onAppClick(double memoryGained,boolean ischeck);

}
