/*
 * Holds process-wide screen metrics and per-density icon sizes in pixels as public static fields,
 * read and written directly with no synchronization.
 */
package com.symetor.mobiclean.model;

public class Model {
	//device screen width
	public static int deviceWidth;
	//device screen height
	public static int deviceHeight;
	public static float deviceDensityFactor;
	public static int notificationBarHeight;


	public static int LDPI_ICON_SIZE = 36;
	public static int MDPI_ICON_SIZE = 53;
	public static int HDPI_ICON_SIZE = 79;
	public static int XDPI_ICON_SIZE = 106;
	public static int XXDPI_ICON_SIZE = 158;

	
	
	
}
