package com.symetor.mobiclean.shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host gives no memory figures per process; a test sets each pid's PSS (kB) here. The host
 * also keeps only the last package given to killBackgroundProcesses; this notes every one.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

	public static final Map<Integer, Integer> PSS_BY_PID = new HashMap<Integer, Integer>();
	public static final List<String> KILLED = new ArrayList<String>();

	@Implementation
	@Override
	protected void killBackgroundProcesses(String packageName) {
		KILLED.add(packageName);
		super.killBackgroundProcesses(packageName);
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			Integer pss = PSS_BY_PID.get(pids[i]);
			infos[i].dalvikPss = pss == null ? 0 : pss;
		}
		return infos;
	}
}
