/*
 * Drives SettingsActivity under Robolectric by clicking its views and answering its list dialogs,
 * then checks toggle states, which rows are enabled, the values shown and the junk reminder alarm.
 * The first test sets every toggle and list, then builds a second activity instance to check that
 * the picks outlive the first. The second test watches the shadow AlarmManager as the junk toggle
 * and the frequency list change. The private helpers all look views up by id on the activity
 * passed in, so each assertion targets whichever instance it is given.
 */
package com.symetor.mobiclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void picksAreStoredAndShownOnReopenAndRowsFollowTheirToggles() {
		SettingsActivity s = open();
		// protection starts on, the others off with their rows disabled
		assertTrue(checked(s, R.id.btnRealTime));
		// At start the junk, memory and popup rows are all disabled, matching their toggles being
		// off.
		assertRows(s, false, false, false);
		click(s, R.id.btnRealTime);
		click(s, R.id.btnJunkCleaner);
		click(s, R.id.btnTaskReminder);
		click(s, R.id.btnKillTaskScreenoff);
		// The rows turn on only after JunkCleaner, TaskReminder and KillTaskScreenoff are switched
		// on, which are the junk, memory and popup flags of assertRows.
		assertRows(s, true, true, true);
		click(s, R.id.btnAutoClean);
		// Index 2 is the pick each list must show checked after reopening, shown as "Every 7
		// days", "300MB" and "Over 80%".
		pick(s, R.id.junkFrequency, 2);
		pick(s, R.id.junkFieSize, 2);
		pick(s, R.id.memUsedLayout, 2);
		// kill on screen off turned off turns the popup off and disables its row
		click(s, R.id.btnKillTaskScreenoff);
		assertFalse(checked(s, R.id.btnAutoClean));
		assertRows(s, true, true, false);

		// A fresh activity instance shares no views with s, so what it shows must come from what
		// the first instance kept.
		SettingsActivity again = open();
		assertTrue(checked(again, R.id.btnJunkCleaner) && checked(again, R.id.btnTaskReminder));
		// RealTime was clicked off, and AutoClean was switched off by the screen-off toggle, so
		// both still read false after reopening.
		assertFalse(checked(again, R.id.btnRealTime) || checked(again, R.id.btnKillTaskScreenoff)
				|| checked(again, R.id.btnAutoClean));
		assertRows(again, true, true, false);
		assertEquals("Every 7 days", text(again, R.id.valueJunkFreq));
		assertEquals("300MB", text(again, R.id.valueJunkSize));
		assertEquals("Over 80%", text(again, R.id.valueMemUsed));
		// each list opens with the stored pick checked
		for (int row : new int[] { R.id.junkFrequency, R.id.junkFieSize, R.id.memUsedLayout }) {
			again.findViewById(row).performClick();
			// The click above has just opened this list, so the latest dialog is that list;
			// position 2 matches the pick made on every row.
			assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		}
	}

	@Test
	public void junkReminderToggleSetsTheAlarmAtThePickedFrequencyAndOffCancelsIt() {
		SettingsActivity s = open();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) s.getSystemService(Context.ALARM_SERVICE));
		click(s, R.id.btnJunkCleaner);
		// Before any pick, the alarm repeats once a day, the same interval that list index 0 gives
		// below.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The alarm fires a PendingIntent whose saved intent carries the junk reminder action.
		assertEquals("ACTION_JUNK_REMINDER_RECEIVER", shadowOf(alarm.operation).getSavedIntent().getAction());
		pick(s, R.id.junkFrequency, 3);
		// A new frequency replaces the alarm rather than adding a second one, so the count stays 1
		// while index 3 sets fifteen days.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(15 * AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
		pick(s, R.id.junkFrequency, 0);
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
		click(s, R.id.btnJunkCleaner);
		// Switching the toggle off again cancels the alarm and leaves none scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	private static SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static void click(SettingsActivity s, int id) {
		s.findViewById(id).performClick();
	}

	/**
	 * Opens the row's list, clicks one item by position and checks that the pick closes the
	 * dialog.
	 */
	private static void pick(SettingsActivity s, int row, int index) {
		click(s, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
		assertFalse(dialog.isShowing());
	}

	private static boolean checked(SettingsActivity s, int id) {
		return ((CompoundButton) s.findViewById(id)).isChecked();
	}

	private static String text(SettingsActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** The rows and their children are enabled only while their toggle is on. */
	private static void assertRows(SettingsActivity s, boolean junk, boolean memory, boolean popup) {
		// Both junk rows follow the same flag, and each row is checked together with its last
		// child, so the layout and its trailing control must both follow the toggle.
		int[] rows = { R.id.junkFrequency, R.id.junkFieSize, R.id.memUsedLayout, R.id.autoCleanLayout };
		boolean[] on = { junk, junk, memory, popup };
		for (int i = 0; i < rows.length; i++) {
			ViewGroup row = (ViewGroup) s.findViewById(rows[i]);
			assertEquals(on[i], row.isEnabled());
			assertEquals(on[i], row.getChildAt(row.getChildCount() - 1).isEnabled());
		}
	}
}
