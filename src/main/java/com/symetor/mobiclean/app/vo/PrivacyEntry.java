package com.symetor.mobiclean.app.vo;

import java.util.List;

/**
 * A row of the privacy list, read from data/privacyList.json: the field names are its keys. A
 * null title makes the row the header of its type. icon names a drawable.
 */
public class PrivacyEntry {

	private String title;
	private String type;
	private int recordType;
	private String packageName;
	private String fileDir;
	private String icon;
	private String subTitle;
	/**
	 * Filled when the list is read, and not part of the JSON.
	 */
	private transient String count;
	private transient List<HistoryEntry> historyData;
	private transient String searchData;

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public int getRecordType() {
		return recordType;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getFileDir() {
		return fileDir;
	}

	public String getIcon() {
		return icon;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<HistoryEntry> getHistoryData() {
		return historyData;
	}

	public void setHistoryData(List<HistoryEntry> historyData) {
		this.historyData = historyData;
	}

	public void setSearchData(String searchData) {
		this.searchData = searchData;
	}
}
