package com.symetor.mobiclean.utils;

import com.symetor.mobiclean.app.vo.JunkFileVO;

import java.util.Comparator;

/**
 * Orders junk entries by title, ignoring case.
 */
public class JunkFileNameComparator implements Comparator<JunkFileVO> {

	@Override
	public int compare(JunkFileVO first, JunkFileVO second) {
		return first.getTitle().compareToIgnoreCase(second.getTitle());
	}
}
