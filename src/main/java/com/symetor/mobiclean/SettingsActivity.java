/*
 * Settings screen that keeps three settings objects (auto-kill, junk reminder, real-time
 * protection) as Gson JSON strings in SharedPreferenceManager. onCreate loads them, setUpView
 * binds each toggle and choice row to their values, and every change writes the whole object back
 * as JSON under the same key. Changes to the junk reminder send a "SET_REMINDER" event through
 * eventDispatcher, which onCreate maps to SetReminderCommand. Rows that depend on a toggle are
 * enabled or disabled with it. The ignored-task count is read again in onResume.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symetor.mobiclean.app.commands.SetReminderCommand;
import com.symetor.mobiclean.app.vo.AutoKillSettingVO;
import com.symetor.mobiclean.app.vo.IgnoreTaskVO;
import com.symetor.mobiclean.app.vo.JunkReminderSettingVO;
import com.symetor.mobiclean.app.vo.RealTimeProtectionVO;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.widgets.SingleChoiceDialog;

import java.lang.reflect.Type;
import java.util.List;

public class SettingsActivity extends ParentActivity {
	private RelativeLayout autoCleanLayout, ignoredListLayout;
	private LinearLayout junkFreqReminderLayout, junkFileSizeLayout,
			memUsedLayout, ignoreTaskLayout;
	private ToggleButton autoCleanBtn;
	private TextView ignoreTaskTV;
	/**
	 * Only its size is shown, in valueIgnoreTask; setUpView and onResume both reload it from
	 * "IGNORE_TASK_LIST".
	 */
	private List<IgnoreTaskVO> ignoreTaskDataList;
	/**
	 * Gson needs this TypeToken to deserialize a generic List<IgnoreTaskVO>, because erasure drops
	 * the element type.
	 */
	private Type listType;
	private Context mContext;
	private View contentView;
	/**
	 * Display label such as "Every 3 days", built in setUpView and passed to the frequency dialog
	 * as its preselected entry.
	 */
	private String junkReminderFrquency;
	/**
	 * Size digits without the unit, e.g. "100"; "MB" is appended wherever it is shown or matched.
	 */
	private String junkFileSize;
	private SharedPreferenceManager prefManager;
	/**
	 * reminderFrequencyAction parses these labels as the digits between the first space and "day",
	 * so new entries must keep that form.
	 */
	private final CharSequence[] junkFrequncyData = { "Every day",
			"Every 3 days", "Every 7 days", "Every 15 days" };
	/**
	 * Every entry ends in the two characters "MB", which junkFileSizeAction strips before parsing.
	 */
	private final CharSequence[] junkSizeData = { "50MB", "100MB", "300MB",
			"500MB" };
	/**
	 * The trailing "%" is stripped by memoryUsedAction before the limit is stored.
	 */
	private final CharSequence[] memoryUsedData = { "95%", "90%", "80%" };
	/**
	 * These default instances are replaced in onCreate by whatever the stored JSON deserializes
	 * to.
	 */
	private AutoKillSettingVO autoKillSettings = new AutoKillSettingVO();
	private JunkReminderSettingVO junkReminderSettings = new JunkReminderSettingVO();
	private RealTimeProtectionVO realTimeProtectionSettings = new RealTimeProtectionVO();
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		prefManager = new SharedPreferenceManager(mContext);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_settings, null, true);
		setContentView(contentView);

		setTitle(resources.getStringResources(R.string.title_activity_settings),
				Gravity.LEFT, R.drawable.back_icon);

		// Gson returns null for null input, so a missing string gives a null object; setUpView
		// only substitutes a default for autoKillSettings.
		autoKillSettings = gson.fromJson(
				prefManager.getStringData("AUTO_KILL_SETTINGS"),
				AutoKillSettingVO.class);
		junkReminderSettings = gson.fromJson(
				prefManager.getStringData("JUNK_REMINDER_SETTINGS"),
				JunkReminderSettingVO.class);
		realTimeProtectionSettings = gson.fromJson(
				prefManager.getStringData("REAL_TIME_SETTINGS"),
				RealTimeProtectionVO.class);

		// setUpView reads the three settings objects, so it must run after they are loaded.
		setUpView();

		// Binds the "SET_REMINDER" event name to SetReminderCommand, so events sent by the
		// junk-reminder listeners run that command.
		registerCommand("SET_REMINDER", SetReminderCommand.class);
	}

	private void setUpView() {
		if (autoKillSettings == null)
			autoKillSettings = new AutoKillSettingVO();

		// Each toggle gets its initial state before its listener is attached, so setChecked here
		// does not trigger the save-and-dispatch logic.
		ToggleButton tgbBtn = (ToggleButton) findViewById(R.id.btnRealTime);
		tgbBtn.setChecked(realTimeProtectionSettings.isRealTimeProtected());
		tgbBtn.setOnCheckedChangeListener(onCheckedChangeListener);

		tgbBtn = (ToggleButton) findViewById(R.id.btnJunkCleaner);
		tgbBtn.setChecked(junkReminderSettings.isJunkReminderSet());
		tgbBtn.setOnCheckedChangeListener(onCheckedChangeListener);

		tgbBtn = (ToggleButton) findViewById(R.id.btnTaskReminder);
		tgbBtn.setChecked(autoKillSettings.isTaskReminder());
		tgbBtn.setOnCheckedChangeListener(onCheckedChangeListener);

		tgbBtn = (ToggleButton) findViewById(R.id.btnKillTaskScreenoff);
		tgbBtn.setChecked(autoKillSettings.isKillTaskOnScreenOff());
		tgbBtn.setOnCheckedChangeListener(onCheckedChangeListener);

		autoCleanBtn = (ToggleButton) findViewById(R.id.btnAutoClean);
		autoCleanBtn.setChecked(autoKillSettings.isPopUpOnAutoClean());
		autoCleanBtn.setOnCheckedChangeListener(onCheckedChangeListener);

		junkFreqReminderLayout = (LinearLayout) findViewById(R.id.junkFrequency);
		junkFreqReminderLayout.setOnClickListener(onClickListener);
		// Dependent rows follow their parent toggle: both junk rows follow the junk reminder, the
		// memory row the task reminder, the auto-clean row kill-on-screen-off.
		enableDisableViewGroup(junkFreqReminderLayout,
				junkReminderSettings.isJunkReminderSet());

		junkFileSizeLayout = (LinearLayout) findViewById(R.id.junkFieSize);
		junkFileSizeLayout.setOnClickListener(onClickListener);
		enableDisableViewGroup(junkFileSizeLayout,
				junkReminderSettings.isJunkReminderSet());

		memUsedLayout = (LinearLayout) findViewById(R.id.memUsedLayout);
		memUsedLayout.setOnClickListener(onClickListener);
		enableDisableViewGroup(memUsedLayout, autoKillSettings.isTaskReminder());

		autoCleanLayout = (RelativeLayout) findViewById(R.id.autoCleanLayout);
		enableDisableViewGroup(autoCleanLayout,
				autoKillSettings.isKillTaskOnScreenOff());

		ignoreTaskLayout = (LinearLayout) findViewById(R.id.ignoreTaskLayout);
		ignoreTaskLayout.setOnClickListener(onClickListener);

		ignoredListLayout = (RelativeLayout) findViewById(R.id.ignoredListLayout);
		ignoredListLayout.setOnClickListener(onClickListener);

		// Load the stored ignore task list
		listType = new TypeToken<List<IgnoreTaskVO>>() {
		}.getType();
		ignoreTaskDataList = gson.fromJson(
				prefManager.getStringData("IGNORE_TASK_LIST"), listType);

		ignoreTaskTV = (TextView) findViewById(R.id.valueIgnoreTask);
		ignoreTaskTV.setText(ignoreTaskDataList.size() + "");

		Integer value = junkReminderSettings.getJunkReminderFrquency();
		// Rebuilds the label used in junkFrequncyData: 1 gives "Every day", 7 gives "Every 7
		// days", so the dialog can preselect the matching entry.
		junkReminderFrquency = (value == 1) ? "Every day" : "Every " + value
				+ " days";
		junkFileSize = String.valueOf(junkReminderSettings
				.getJunkReminderFileSize());

		((TextView) findViewById(R.id.valueJunkFreq))
				.setText(junkReminderFrquency);
		((TextView) findViewById(R.id.valueJunkSize))
				.setText(junkReminderSettings.getJunkReminderFileSize() + "MB");
		((TextView) findViewById(R.id.valueMemUsed)).setText("Over "
				+ autoKillSettings.getMemoryUsedLimit() + "%");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded here so the count reflects the stored list when the user returns from the list
		// screens opened by onClickListener.
		listType = new TypeToken<List<IgnoreTaskVO>>() {
		}.getType();
		ignoreTaskDataList = gson.fromJson(
				prefManager.getStringData("IGNORE_TASK_LIST"), listType);
		ignoreTaskTV.setText(ignoreTaskDataList.size() + "");
	}

	/**
	 * Sets the state on the group and its direct children only; views nested deeper keep their own
	 * state.
	 */
	private void enableDisableViewGroup(ViewGroup viewGroup, boolean isEnabled) {
		View view;
		viewGroup.setEnabled(isEnabled);

		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			view = viewGroup.getChildAt(i);
			view.setEnabled(isEnabled);
		}
	}

	/**
	 * Three rows open a SingleChoiceDialog with the current value preselected and their own item
	 * listener; the other two start list activities.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.junkFrequency:
				SingleChoiceDialog reminderFreqDialog = new SingleChoiceDialog(
						mContext);
				reminderFreqDialog.setTitle("Frequency");
				reminderFreqDialog.setData(junkFrequncyData);
				reminderFreqDialog.setSelectedData(junkReminderFrquency);
				reminderFreqDialog
						.setOnItemClickListener(reminderFrequencyAction);
				reminderFreqDialog.show();
				break;

			case R.id.junkFieSize:
				SingleChoiceDialog junkFileSizeDialog = new SingleChoiceDialog(
						mContext);
				junkFileSizeDialog.setTitle("Size");
				junkFileSizeDialog.setData(junkSizeData);
				// The stored size lacks its unit, so "MB" is added to match an entry of
				// junkSizeData such as "100MB".
				junkFileSizeDialog.setSelectedData(junkFileSize + "MB");
				junkFileSizeDialog.setOnItemClickListener(junkFileSizeAction);
				junkFileSizeDialog.show();
				break;

			case R.id.memUsedLayout:
				SingleChoiceDialog memUsedDialog = new SingleChoiceDialog(
						mContext);
				memUsedDialog.setTitle("Memory Used");
				memUsedDialog.setData(memoryUsedData);
				// The limit is stored without "%", so it is added back to match an entry of
				// memoryUsedData.
				memUsedDialog.setSelectedData(autoKillSettings
						.getMemoryUsedLimit() + "%");
				memUsedDialog.setOnItemClickListener(memoryUsedAction);
				memUsedDialog.show();
				break;

			case R.id.ignoreTaskLayout:
				startActivity(IgnoreTaskListActivity.class);
				break;

			case R.id.ignoredListLayout:
				startActivity(IgnoredListActivity.class);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Each case updates one field of a settings object, then saves the whole object as JSON under
	 * that object's key.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.btnRealTime:
				realTimeProtectionSettings.setRealTimeProtected(isChecked);
				prefManager.setStringData("REAL_TIME_SETTINGS",
						gson.toJson(realTimeProtectionSettings));
				break;

			case R.id.btnJunkCleaner:
				enableDisableViewGroup(junkFreqReminderLayout, isChecked);
				enableDisableViewGroup(junkFileSizeLayout, isChecked);

				if (isChecked) {
					// Both branches send the same event, with isChecked as its data.
					eventDispatcher.sendEvent(
							new Event("SET_REMINDER", mContext, isChecked),
							null);
				} else {
					eventDispatcher.sendEvent(
							new Event("SET_REMINDER", mContext, isChecked),
							null);
				}

				junkReminderSettings.setJunkReminderSet(isChecked);
				prefManager.setStringData("JUNK_REMINDER_SETTINGS",
						gson.toJson(junkReminderSettings));
				break;

			case R.id.btnTaskReminder:
				enableDisableViewGroup(memUsedLayout, isChecked);

				autoKillSettings.setTaskReminder(isChecked);
				prefManager.setStringData("AUTO_KILL_SETTINGS",
						gson.toJson(autoKillSettings));
				break;

			case R.id.btnKillTaskScreenoff:
				autoKillSettings.setKillTaskOnScreenOff(isChecked);

				// Turning this off also unchecks autoCleanBtn, whose listener then runs the
				// btnAutoClean case and saves too; the write below stores both flags either way.
				if (!isChecked) {
					autoCleanBtn.setChecked(isChecked);
					autoKillSettings.setPopUpOnAutoClean(isChecked);
				}
				enableDisableViewGroup(autoCleanLayout, isChecked);
				prefManager.setStringData("AUTO_KILL_SETTINGS",
						gson.toJson(autoKillSettings));
				break;

			case R.id.btnAutoClean:
				autoKillSettings.setPopUpOnAutoClean(isChecked);
				prefManager.setStringData("AUTO_KILL_SETTINGS",
						gson.toJson(autoKillSettings));
				break;

			case R.id.btnAppReminder:
				// Kept as a plain boolean preference rather than inside a settings object.
				prefManager.setBooleanData("RARELY_USED_APP_REMINDER",
						isChecked);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onHomeIconClicked() {
		super.onHomeIconClicked();
		NavUtils.navigateUpFromSameTask(this);
	}

	private DialogInterface.OnClickListener reminderFrequencyAction = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes junkFrequncyData in the order the dialog was given it.
			junkReminderFrquency = (String) junkFrequncyData[which];

			// For "Every 3 days" the space is at 5 and "day" at 8, giving " 3 ", trimmed to "3";
			// for "Every day" the span is 5 to 6, a single space that trims to empty, which maps
			// to 1.
			String data = junkReminderFrquency.substring(
					junkReminderFrquency.indexOf(" "),
					junkReminderFrquency.indexOf("day")).trim();
			junkReminderSettings
					.setJunkReminderFrquency((data.equalsIgnoreCase("")) ? 1
							: Integer.parseInt(data));

			prefManager.setStringData("JUNK_REMINDER_SETTINGS",
					gson.toJson(junkReminderSettings));
			((TextView) findViewById(R.id.valueJunkFreq))
					.setText(junkReminderFrquency);
			// Sent after the new frequency is saved and shown, always with true, since a frequency
			// can only be picked while the reminder is on.
			eventDispatcher.sendEvent(new Event("SET_REMINDER", mContext, true),
					null);

			dialog.dismiss();
		}
	};

	private DialogInterface.OnClickListener junkFileSizeAction = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String junkSizeOption = (String) junkSizeData[which];
			// Drops the last two characters: "300MB" (length 5) becomes "300", which is parsed and
			// kept as the stored size.
			junkFileSize = junkSizeOption
					.substring(0, junkSizeOption.length() - 2);
			junkReminderSettings.setJunkReminderFileSize(Integer
					.parseInt(junkFileSize));

			prefManager.setStringData("JUNK_REMINDER_SETTINGS",
					gson.toJson(junkReminderSettings));
			((TextView) findViewById(R.id.valueJunkSize)).setText(junkFileSize
					+ "MB");
			// As with frequency, the event follows the saved change and carries true.
			eventDispatcher.sendEvent(new Event("SET_REMINDER", mContext, true),
					null);

			dialog.dismiss();
		}
	};

	private DialogInterface.OnClickListener memoryUsedAction = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String memoryOption = (String) memoryUsedData[which];
			((TextView) findViewById(R.id.valueMemUsed)).setText("Over "
					+ memoryOption);

			// Removes the trailing "%": "90%" becomes "90", which is stored as a string, not
			// parsed to a number.
			autoKillSettings.setMemoryUsedLimit(memoryOption.substring(0,
					memoryOption.length() - 1));
			prefManager.setStringData("AUTO_KILL_SETTINGS",
					gson.toJson(autoKillSettings));

			dialog.dismiss();
		}
	};
}
