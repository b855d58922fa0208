/*
 * Exercises the home screen widget, its two services and the one-tap shortcut under Robolectric,
 * checking the figures the widget shows and which packages get killed. The host does not run the
 * services the app starts, so runStartedService takes the next started intent and runs that
 * service by hand. Tests call it right after the step that should have started the service.
 * AsyncTasks run inline, and ShadowProcessMemory.KILLED is a static list shared by every test, so
 * setUp resets both before each one.
 */
package com.symetor.mobiclean;

import static com.symetor.mobiclean.MemoryBoostTest.idle;
import static com.symetor.mobiclean.MemoryBoostTest.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.symetor.mobiclean.fragments.WidgetGuideFragment;
import com.symetor.mobiclean.services.WidgetGetRunningTaskService;
import com.symetor.mobiclean.services.WidgetKillRunningTaskService;
import com.symetor.mobiclean.shadows.ShadowProcessMemory;
import com.symetor.mobiclean.widgetProvider.WhiteWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Application ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Running AsyncTasks on the calling thread lets their results land before the next
		// assertion, without waiting.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// KILLED is static, so without clearing it, the kills from one test would show up in the
		// next test's list.
		ShadowProcessMemory.KILLED.clear();
	}

	/** Runs the service that the app last started, as the host would. */
	private void runStartedService(Class<? extends android.app.Service> type) {
		Intent intent = shadowOf(ctx).getNextStartedService();
		// Fails at once if the app started a different service from the one the step expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Start flags 0 and start id 1 deliver the intent as a first start would.
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
		idle(0);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void updateFillsTheFiguresAndFastCleanKillsTheRunningApps() {
		running("com.a", "com.b");
		AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
		// Creating the widget runs the provider's update, which must start
		// WidgetGetRunningTaskService; runStartedService asserts that service on the next line.
		int id = shadowOf(manager).createWidget(WhiteWidgetProvider.class, R.layout.widget_layout);
		runStartedService(WidgetGetRunningTaskService.class);
		// The same view is read again after the kill service runs, so it has to reflect updates
		// pushed later.
		View widget = shadowOf(manager).getViewFor(id);
		assertEquals("50%", text(widget, R.id.widget_ram_used));
		assertEquals("2", text(widget, R.id.widget_running_count));

		// The tap only starts the kill service; runStartedService then runs it, and only after
		// that are packages killed.
		widget.findViewById(R.id.btn_fastclean).performClick();
		idle(0);
		runStartedService(WidgetKillRunningTaskService.class);
		// Both running packages are killed, in the order they were made running.
		assertEquals(Arrays.asList("com.a", "com.b"), ShadowProcessMemory.KILLED);
		assertEquals("30.0 MB", text(widget, R.id.widget_freed));
		assertEquals(View.GONE, widget.findViewById(R.id.clean_fresh).getVisibility());
	}

	@Test
	public void eachWidgetsButtonsActOnThatWidget() {
		AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
		int first = shadowOf(manager).createWidget(WhiteWidgetProvider.class, R.layout.widget_layout);
		int second = shadowOf(manager).createWidget(WhiteWidgetProvider.class, R.layout.widget_layout);
		// The two widgets share one layout, so the tap must act on the first widget's id alone:
		// only that widget shows its refresh animation.
		shadowOf(manager).getViewFor(first).findViewById(R.id.refresh).performClick();
		idle(0);
		assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(first).findViewById(R.id.refresh_animation).getVisibility());
		assertEquals(View.GONE, shadowOf(manager).getViewFor(second).findViewById(R.id.refresh_animation).getVisibility());
	}

	@Test
	public void widgetGuideShowsTheGuideAndItsShortcutStartsOneTapBoost() {
		CreateWidgetActivity guide = Robolectric.buildActivity(CreateWidgetActivity.class).setup().get();
		assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.widgetGuideContainer) instanceof WidgetGuideFragment);
		// Opening the guide must send a launcher shortcut install as its first broadcast.
		Intent broadcast = shadowOf(ctx).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
		Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(OneTapCleanerActivity.class.getName(), shortcut.getComponent().getClassName());

		running("com.a");
		// Source bounds give the launched activity the tapped icon's place on screen, as a
		// launcher sets them.
		shortcut.setSourceBounds(new Rect(40, 300, 184, 444));
		OneTapCleanerActivity oneTap = Robolectric.buildActivity(OneTapCleanerActivity.class, shortcut).setup().get();
		idle(2000);
		assertEquals(Arrays.asList("com.a"), ShadowProcessMemory.KILLED);
		// The toast reports the one closed app and the memory freed for it, and the activity then
		// finishes without further input.
		assertEquals("1 apps closed, 10.0 MB freed", ShadowToast.getTextOfLatestToast());
		assertTrue(oneTap.isFinishing());
	}
}
