/*
 * Holds auto-kill preferences: three boolean flags that start false and a memory-used limit kept
 * as text. The setters store whatever they are given, with no checks.
 */
package com.symetor.mobiclean.app.vo;

public class AutoKillSettingVO {
	private boolean isKillTaskOnScreenOff;
	private boolean isPopUpOnAutoClean;
	private boolean isTaskReminder;
	/**
	 * Defaults to "90" and is kept as a String, so a caller that needs a number must parse it; a
	 * non-numeric value is stored as is.
	 */
	private String memoryUsedLimit="90";
		
	public boolean isKillTaskOnScreenOff() {
		return isKillTaskOnScreenOff;
	}
	public void setKillTaskOnScreenOff(boolean isKillTaskOnScreenOff) {
		this.isKillTaskOnScreenOff = isKillTaskOnScreenOff;
	}
	public boolean isPopUpOnAutoClean() {
		return isPopUpOnAutoClean;
	}
	public void setPopUpOnAutoClean(boolean isPopUpOnAutoClean) {
		this.isPopUpOnAutoClean = isPopUpOnAutoClean;
	}
	public boolean isTaskReminder() {
		return isTaskReminder;
	}
	public void setTaskReminder(boolean isTaskReminder) {
		this.isTaskReminder = isTaskReminder;
	}
	public String getMemoryUsedLimit() {
		return memoryUsedLimit;
	}
	public void setMemoryUsedLimit(String memoryUsedLimit) {
		this.memoryUsedLimit = memoryUsedLimit;
	}
}
