package com.symetor.mobiclean.app.vo;

import java.util.List;

/**
 * A named group of junk lists with its total size in MB.
 */
public class JunkGroup {

	private String groupName;
	private List<List<JunkFileVO>> junkList;
	private double totalMem;
	private boolean selected;

	public String getGroupName() {
		return groupName;
	}

	public List<List<JunkFileVO>> getJunkList() {
		return junkList;
	}

	public double getTotalMem() {
		return totalMem;
	}

	public boolean isSelected() {
		return selected;
	}
}
