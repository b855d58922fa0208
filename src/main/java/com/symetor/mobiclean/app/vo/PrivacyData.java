package com.symetor.mobiclean.app.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a single list of privacy entries, which starts empty.
 */
public class PrivacyData {
	private List<PrivacyEntry> privacyEntry = new ArrayList<PrivacyEntry>();

	/**
	 * Returns the live list, so callers add or remove entries in place.
	 */
	public List<PrivacyEntry> getPrivacyEntry() {
		return privacyEntry;
	}

	public void setPrivacyEntry(List<PrivacyEntry> privacyEntry) {
		this.privacyEntry = privacyEntry;
	}
	
}
