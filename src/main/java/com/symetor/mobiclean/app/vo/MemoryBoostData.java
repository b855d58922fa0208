/*
 * Carries a GET_RUNNING_TASKS scan to the widget services, which count runningApps or hand it to
 * the kill command and turn the memory figures into widget text.
 */
package com.symetor.mobiclean.app.vo;

import java.util.List;

/**
 * What a scan of the running apps found. All memory figures are in MB.
 */
public class MemoryBoostData {

	private List<Application> runningApps;
	private double totalMemory;
	private double usedMemory;
	private double totalRamElgibleToBoost;

	public List<Application> getRunningApps() {
		return runningApps;
	}

	public void setRunningApps(List<Application> runningApps) {
		this.runningApps = runningApps;
	}

	public double getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(double totalMemory) {
		this.totalMemory = totalMemory;
	}

	/**
	 * Example: 1536 used of 2048 total shows as ceil(75.0) = 75% on the widget.
	 */
	public double getUsedMemory() {
		return usedMemory;
	}

	public void setUsedMemory(double usedMemory) {
		this.usedMemory = usedMemory;
	}

	/**
	 * Shown on the widget as the MB freed after the kill.
	 */
	public double getTotalRamElgibleToBoost() {
		return totalRamElgibleToBoost;
	}

	public void setTotalRamElgibleToBoost(double totalRamElgibleToBoost) {
		this.totalRamElgibleToBoost = totalRamElgibleToBoost;
	}
}
