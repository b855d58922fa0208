package com.symetor.mobiclean.utils;

import com.symetor.mobiclean.app.vo.Application;

import java.util.Comparator;

/**
 * Orders running apps by the RAM they use, the largest first.
 */
public class RunnigAppComparator implements Comparator<Application> {

	@Override
	public int compare(Application first, Application second) {
		return Double.compare(second.getMemUsage(), first.getMemUsage());
	}
}
