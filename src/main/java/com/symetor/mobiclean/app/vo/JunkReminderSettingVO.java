/*
 * Holds junk-reminder settings. The reminder starts off, with a frequency of 1 and a file-size
 * threshold of 50.
 */
package com.symetor.mobiclean.app.vo;

public class JunkReminderSettingVO {
private boolean isJunkReminderSet;
/**
 * The setters accept any int, including zero or negative values, so any range check has to happen
 * in the caller.
 */
private int junkReminderFrquency=1;
private int  junkReminderFileSize=50;
public boolean isJunkReminderSet() {
	return isJunkReminderSet;
}
public void setJunkReminderSet(boolean isJunkReminderSet) {
	this.isJunkReminderSet = isJunkReminderSet;
}
public int getJunkReminderFrquency() {
	return junkReminderFrquency;
}
public void setJunkReminderFrquency(int junkReminderFrquency) {
	this.junkReminderFrquency = junkReminderFrquency;
}
public int getJunkReminderFileSize() {
	return junkReminderFileSize;
}
public void setJunkReminderFileSize(int junkReminderFileSize) {
	this.junkReminderFileSize = junkReminderFileSize;
}
}
