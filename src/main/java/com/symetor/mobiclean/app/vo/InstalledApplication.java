package com.symetor.mobiclean.app.vo;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * An installed app, a file of an app's junk folder or a header row of a list. Header rows have
 * lastModified "-1" and carry their total in memUsage.
 */
public class InstalledApplication implements Serializable {
	/**
	 * Changing the fields without bumping this number can break reading copies written earlier.
	 */
	private static final long serialVersionUID = 1L;

	private boolean selected;
	private boolean systemCache;
	private String processName;
	private String appName;
	private String packageName;
	private String url;
	/**
	 * Starts as "" so every row can be tested against "-1" without a null check.
	 */
	private String lastModified = "";
	/**
	 * In bytes, except on header rows.
	 */
	private double memUsage;
	/**
	 * Neither can be serialized, so they are left out and come back null.
	 */
	private transient ApplicationInfo appInfo;
	private transient Drawable appIcon;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSystemCache() {
		return systemCache;
	}

	public void setSystemCache(boolean systemCache) {
		this.systemCache = systemCache;
	}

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public double getMemUsage() {
		return memUsage;
	}

	public void setMemUsage(double memUsage) {
		this.memUsage = memUsage;
	}

	public ApplicationInfo getAppInfo() {
		return appInfo;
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

	/**
	 * Two entries are equal when their package names are, so an entry that carries only a package
	 * name finds the app in a list.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof InstalledApplication)) {
			return false;
		}
		String other = ((InstalledApplication) obj).packageName;
		return packageName == null ? other == null : packageName.equals(other);
	}

	@Override
	public int hashCode() {
		return packageName == null ? 0 : packageName.hashCode();
	}
}
