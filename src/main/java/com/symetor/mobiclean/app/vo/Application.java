package com.symetor.mobiclean.app.vo;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * A running app of the memory booster. Its memory use is in MB.
 */
public class Application {

	private String processName;
	private String appName;
	private String packageName;
	private double memUsage;
	private ApplicationInfo appInfo;
	private Drawable appIcon;
	/**
	 * Every running app starts selected, so a boost kills all of them unless some are unticked.
	 */
	private boolean selected = true;

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public double getMemUsage() {
		return memUsage;
	}

	public void setMemUsage(double memUsage) {
		this.memUsage = memUsage;
	}

	public void setAppInfo(ApplicationInfo appInfo) {
		this.appInfo = appInfo;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Two apps are equal when their process names are, so an ignored task given only by its
	 * process name matches the running app.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Application)) {
			return false;
		}
		String other = ((Application) obj).processName;
		return processName == null ? other == null : processName.equals(other);
	}

	@Override
	public int hashCode() {
		return processName == null ? 0 : processName.hashCode();
	}
}
