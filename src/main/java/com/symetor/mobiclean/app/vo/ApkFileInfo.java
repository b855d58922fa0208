package com.symetor.mobiclean.app.vo;

import android.graphics.drawable.Drawable;

/**
 * An APK file found on external storage. Header rows have version "-1" (installed group) or "-2"
 * (not installed group).
 */
public class ApkFileInfo {

	private String path;
	private String lastModified;
	private String version;
	private String appName;
	/**
	 * The size in bytes as text. It starts as "0", so a row without a size still parses as a
	 * number.
	 */
	private String size = "0";
	private Drawable icon;
	private boolean installed;
	private boolean selected;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
