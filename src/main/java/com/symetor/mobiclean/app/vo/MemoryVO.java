/*
 * Holds four separate figures read and written through plain accessors; the setters store each
 * value as given, with no check or conversion between RAM and storage units.
 */
package com.symetor.mobiclean.app.vo;

/**
 * RAM in MB and storage in GB, total and used.
 */
public class MemoryVO {

	private double totalMemory;
	private double usedMemory;
	private double totalStorage;
	private double usedStorage;

	public double getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(double totalMemory) {
		this.totalMemory = totalMemory;
	}

	public double getUsedMemory() {
		return usedMemory;
	}

	public void setUsedMemory(double usedMemory) {
		this.usedMemory = usedMemory;
	}

	/**
	 * In GB, unlike the two RAM fields in MB, so keep the units apart when comparing.
	 */
	public double getTotalStorage() {
		return totalStorage;
	}

	public void setTotalStorage(double totalStorage) {
		this.totalStorage = totalStorage;
	}

	public double getUsedStorage() {
		return usedStorage;
	}

	public void setUsedStorage(double usedStorage) {
		this.usedStorage = usedStorage;
	}
}
