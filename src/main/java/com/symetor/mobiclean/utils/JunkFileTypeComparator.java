package com.symetor.mobiclean.utils;

import com.symetor.mobiclean.app.vo.JunkFileVO;

import java.util.Comparator;

/**
 * Orders junk entries by type, ignoring case, so every "Cache" entry comes before every
 * "Obsolete apks" entry. The sort is stable, so each type keeps its order.
 */
public class JunkFileTypeComparator implements Comparator<JunkFileVO> {

	@Override
	public int compare(JunkFileVO first, JunkFileVO second) {
		return first.getType().compareToIgnoreCase(second.getType());
	}
}
