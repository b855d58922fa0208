package com.symetor.mobiclean.session;

import com.symetor.mobiclean.app.vo.InstalledApplication;

import java.util.List;

/**
 * Holds data that one screen leaves for another in the same process, such as the installed apps
 * that the uninstall tab found and the backup tab reads.
 */
public class SessionContext {

	private static SessionContext instance;
	private List<InstalledApplication> installedApps;

	private SessionContext() {
	}

	public static synchronized SessionContext getInstance() {
		if (instance == null) {
			instance = new SessionContext();
		}
		return instance;
	}

	/**
	 * Null until the uninstall tab has stored its list.
	 */
	public List<InstalledApplication> getInstalledApps() {
		return installedApps;
	}

	public void setInstalledApps(List<InstalledApplication> installedApps) {
		this.installedApps = installedApps;
	}
}
