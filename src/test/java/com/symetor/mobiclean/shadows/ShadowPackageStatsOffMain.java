package com.symetor.mobiclean.shadows;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * A phone calls getPackageSizeInfo's observer on a binder thread; the host posts it to the main
 * looper. This calls it on a thread of its own, with the stats that the host holds for the
 * package (null for none). waitForStats() waits until every call has run. With refuse set, it
 * refuses the call as Android 8 and later do for an app that targets them.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowPackageStatsOffMain extends ShadowApplicationPackageManager {

	private static final AtomicInteger PENDING = new AtomicInteger();

	/** A test that sets this sets it back when it ends. */
	public static boolean refuse;

	@Implementation
	@Override
	protected void getPackageSizeInfoAsUser(String packageName, int userId, final Object observer) {
		if (refuse) {
			throw new UnsupportedOperationException("getPackageSizeInfoAsUser");
		}
		Map<String, PackageStats> all = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
		final PackageStats stats = all.get(packageName);
		PENDING.incrementAndGet();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					((IPackageStatsObserver) observer).onGetStatsCompleted(stats, stats != null);
				} catch (RemoteException e) {
					throw new RuntimeException(e);
				} finally {
					PENDING.decrementAndGet();
				}
			}
		}).start();
	}

	/** Waits until every observer call has returned, the calls they made in turn too. */
	public static void waitForStats() throws InterruptedException {
		while (PENDING.get() > 0) {
			Thread.sleep(1);
		}
	}
}
