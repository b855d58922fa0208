package com.symetor.mobiclean.app.vo;

/**
 * Holds a single flag that switches real-time protection on or off.
 */
public class RealTimeProtectionVO {

	/**
	 * Starts true, so protection is on until explicitly turned off.
	 */
	private boolean isRealTimeProtected = true;

	public boolean isRealTimeProtected() {
		return isRealTimeProtected;
	}

	public void setRealTimeProtected(boolean isRealTimeProtected) {
		this.isRealTimeProtected = isRealTimeProtected;
	}
}
