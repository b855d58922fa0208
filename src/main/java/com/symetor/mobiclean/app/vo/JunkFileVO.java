package com.symetor.mobiclean.app.vo;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of junk: the system cache, an app's data folder or an obsolete APK. type is "Cache" or
 * "Obsolete apks"; totalMem is in bytes.
 */
public class JunkFileVO {

	private String title;
	/**
	 * Starts as "" and apps as an empty list, so separators and APK entries can be read like the
	 * other groups.
	 */
	private String type = "";
	private List<InstalledApplication> apps = new ArrayList<InstalledApplication>();
	private String url;
	private Drawable icon;
	private double totalMem;
	private boolean checked;
	private boolean systemCache;
	private boolean needSeparator;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<InstalledApplication> getApps() {
		return apps;
	}

	public void setApps(List<InstalledApplication> apps) {
		this.apps = apps;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public double getTotalMem() {
		return totalMem;
	}

	public void setTotalMem(double totalMem) {
		this.totalMem = totalMem;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSystemCache() {
		return systemCache;
	}

	public void setSystemCache(boolean systemCache) {
		this.systemCache = systemCache;
	}

	public void setNeedSeparator(boolean needSeparator) {
		this.needSeparator = needSeparator;
	}
}
