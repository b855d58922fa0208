package com.symetor.mobiclean.shadows;

import java.util.HashMap;
import java.util.Map;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host gives no memory figures per process; a test sets each pid's PSS (kB) here.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

	public static final Map<Integer, Integer> PSS_BY_PID = new HashMap<Integer, Integer>();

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
