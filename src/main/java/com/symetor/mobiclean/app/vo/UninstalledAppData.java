/*
 * Pairs a list of applications with an occupied-memory figure.
 */
package com.symetor.mobiclean.app.vo;

import java.util.ArrayList;
import java.util.List;

public class UninstalledAppData {

	private List<InstalledApplication> appList = new ArrayList<InstalledApplication>();
	/**
	 * Never derived from appList; the caller must set it to match the list contents.
	 */
	private double occupiedMemory;
	
	
	public List<InstalledApplication> getAppList() {
		return appList;
	}
	public void setAppList(List<InstalledApplication> appList) {
		this.appList = appList;
	}
	public double getOccupiedMemory() {
		return occupiedMemory;
	}
	public void setOccupiedMemory(double occupiedMemory) {
		this.occupiedMemory = occupiedMemory;
	}
	
	
}
