package com.symetor.mobiclean.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost run, so its LocalActivityManager starts the tab activities (the stock
 * shadow only records the specs).
 */
@Implements(TabHost.class)
public class ShadowTabHostRunning extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpecRunning {
	}
}
