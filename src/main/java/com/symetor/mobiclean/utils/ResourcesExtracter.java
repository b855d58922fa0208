/*
 * Wraps one context so callers can fetch strings by resource id.
 */
package com.symetor.mobiclean.utils;

import android.content.Context;

/**
 * Reads resources of the given context.
 */
public class ResourcesExtracter {

	private Context mContext;

	public ResourcesExtracter(Context context) {
		mContext = context;
	}

	/**
	 * Throws Resources.NotFoundException for an unknown id.
	 */
	public String getStringResources(int resId) {
		return mContext.getResources().getString(resId);
	}
}
