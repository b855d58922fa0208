package com.symetor.mobiclean.app.vo;

/**
 * Total and used RAM in MB after a boost.
 */
public class MemoryInfo {

	private double totalMemory;
	private double usedMemory;

	public void setTotalMemory(double totalMemory) {
		this.totalMemory = totalMemory;
	}

	public void setUsedMemory(double usedMemory) {
		this.usedMemory = usedMemory;
	}
}
