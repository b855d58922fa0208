/*
 * Holds two lists of installed applications, movable ones and ones already on the SD card, with a
 * memory total for each. The class is Serializable so an instance can be stored or passed whole.
 */
package com.symetor.mobiclean.app.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovableAppData implements Serializable{
	/**
	 * Keep this fixed: changing it makes data serialized earlier fail to load into this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Serializing succeeds only if every InstalledApplication stored in these lists is itself
	 * serializable.
	 */
	private List<InstalledApplication> movableApps = new ArrayList<InstalledApplication>();
	private List<InstalledApplication> onSdCardApps = new ArrayList<InstalledApplication>();
	/**
	 * Set independently of the lists; nothing here recomputes the totals when a list changes.
	 */
	private double movableAppMem;
	private double onSDCardAppMem;
	
	public List<InstalledApplication> getMovableApps() {
		return movableApps;
	}
	public void setMovableApps(List<InstalledApplication> movableApps) {
		this.movableApps = movableApps;
	}
	public List<InstalledApplication> getOnSdCardApps() {
		return onSdCardApps;
	}
	public void setOnSdCardApps(List<InstalledApplication> onSdCardApps) {
		this.onSdCardApps = onSdCardApps;
	}
	

	public double getMovableAppMem() {
		return movableAppMem;
	}
	public void setMovableAppMem(double movableAppMem) {
		this.movableAppMem = movableAppMem;
	}
	public double getOnSDCardAppMem() {
		return onSDCardAppMem;
	}
	public void setOnSDCardAppMem(double onSDCardAppMem) {
		this.onSDCardAppMem = onSDCardAppMem;
	}
	
}
