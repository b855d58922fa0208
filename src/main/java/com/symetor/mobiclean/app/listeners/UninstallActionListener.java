/*
 * Reports an uninstall click with position, app and the active type filter string.
 */
package com.symetor.mobiclean.app.listeners;

import com.symetor.mobiclean.app.vo.InstalledApplication;

public interface UninstallActionListener {
	
	void onUnInstallClicked(int position,InstalledApplication app,String typeFilter);

}
