package com.symetor.mobiclean.utils;

import com.symetor.mobiclean.app.vo.InstalledApplication;

import java.util.Comparator;

/**
 * Orders apps by the space they take, the largest first.
 */
public class InstalledAppComparator implements Comparator<InstalledApplication> {

	@Override
	public int compare(InstalledApplication first, InstalledApplication second) {
		return Double.compare(second.getMemUsage(), first.getMemUsage());
	}
}
