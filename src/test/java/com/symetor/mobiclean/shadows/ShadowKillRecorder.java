package com.symetor.mobiclean.shadows;

import java.util.ArrayList;
import java.util.List;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host keeps only the last package given to killBackgroundProcesses; this notes every one,
 * and keeps the per-pid PSS of ShadowProcessMemory.
 */
@Implements(ActivityManager.class)
public class ShadowKillRecorder extends ShadowProcessMemory {

	public static final List<String> KILLED = new ArrayList<String>();

	@Implementation
	@Override
	protected void killBackgroundProcesses(String packageName) {
		KILLED.add(packageName);
		super.killBackgroundProcesses(packageName);
	}
}
