/*
 * Edits the auto-kill settings, which are stored as one JSON object in preferences under
 * AUTO_KILL_SETTINGS. On create the stored object is parsed, or a default object is used, and its
 * values fill three toggles and the memory-limit label. The two dependent rows are enabled or
 * disabled to match. Every change updates that object and writes the whole JSON again. Turning off
 * kill-on-screen-off also turns off the auto-clean popup and disables its row. The task reminder
 * toggle enables the memory-limit row, which opens a single-choice dialog of limits.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.symetor.mobiclean.app.vo.AutoKillSettingVO;
import com.symetor.mobiclean.utils.SharedPreferenceManager;
import com.symetor.mobiclean.widgets.SingleChoiceDialog;

public class AutoKillSettingActivity extends ParentActivity
{

	private Context mContext;
	private ToggleButton kill_screen_btn;
	private ToggleButton auto_clean_btn;
	private ToggleButton task_reminder_btn;
	private LinearLayout auto_clean_layout;
	private LinearLayout memory_used_layout;
	/**
	 * This default is replaced in onCreate by the parsed value, and is re-created in setupView if
	 * parsing yields null.
	 */
	private AutoKillSettingVO autoKillSettings = new AutoKillSettingVO();
	private SharedPreferenceManager prefManager;
	private Gson gson = new Gson();
	private TextView memoryUsedTextView;
	/**
	 * The limit is stored without the percent sign, so the label and the dialog add it back.
	 */
	private final CharSequence[] memoryOptions = { "95%", "90%", "80%" };

	public AutoKillSettingActivity()
	{
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_kill_setting);
		setTitle(resources.getStringResources(R.string.title_activity_auto_kill_setting), Gravity.CENTER, R.drawable.back_icon);
		mContext = this;
		prefManager = new SharedPreferenceManager(mContext);
		autoKillSettings = gson.fromJson(prefManager.getStringData("AUTO_KILL_SETTINGS"), AutoKillSettingVO.class);
		setupView();

	}

	private void setupView()
	{
		kill_screen_btn = (ToggleButton) findViewById(R.id.kill_screen_btn);
		auto_clean_btn = (ToggleButton) findViewById(R.id.auto_clean_btn);
		task_reminder_btn = (ToggleButton) findViewById(R.id.task_reminder_btn);
		auto_clean_layout = (LinearLayout) findViewById(R.id.auto_clean_layout);
		memory_used_layout = (LinearLayout) findViewById(R.id.memory_used_layout);
		memoryUsedTextView = (TextView) findViewById(R.id.memoryUsedTextView);
		// Gson returns null when no JSON has been stored yet, so a default object is used in that
		// case.
		if (autoKillSettings == null)
			autoKillSettings = new AutoKillSettingVO();
		kill_screen_btn.setChecked(autoKillSettings.isKillTaskOnScreenOff());
		auto_clean_btn.setChecked(autoKillSettings.isPopUpOnAutoClean());
		task_reminder_btn.setChecked(autoKillSettings.isTaskReminder());
		// For example, a stored limit of "90" shows as "Over 90%".
		memoryUsedTextView.setText("Over " + autoKillSettings.getMemoryUsedLimit() + "%");
		enableDisableViewGroup(auto_clean_layout, autoKillSettings.isKillTaskOnScreenOff());
		enableDisableViewGroup(memory_used_layout, autoKillSettings.isTaskReminder());
		// The listeners are attached after the initial setChecked calls, so filling the form does
		// not trigger saves.
		kill_screen_btn.setOnCheckedChangeListener(onSettingsChanged);
		auto_clean_btn.setOnCheckedChangeListener(onSettingsChanged);
		task_reminder_btn.setOnCheckedChangeListener(onSettingsChanged);
		memory_used_layout.setOnClickListener(memoryUsedClickListener);
	}

	private CompoundButton.OnCheckedChangeListener onSettingsChanged = new CompoundButton.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switch (buttonView.getId())
			{
				case R.id.kill_screen_btn:
					autoKillSettings.setKillTaskOnScreenOff(isChecked);
					if (!isChecked)
					{
						// If the popup toggle was on, this fires this same listener for
						// auto_clean_btn, which saves too. The next line also sets the field when
						// the toggle was already off and no callback runs.
						auto_clean_btn.setChecked(isChecked);
						autoKillSettings.setPopUpOnAutoClean(isChecked);

					}
					// This disables or enables the row holding the popup toggle, so the popup can
					// be set only while kill-on-screen-off is on.
					enableDisableViewGroup(auto_clean_layout, isChecked);
					prefManager.setStringData("AUTO_KILL_SETTINGS", gson.toJson(autoKillSettings));
					break;
				case R.id.auto_clean_btn:
					autoKillSettings.setPopUpOnAutoClean(isChecked);
					prefManager.setStringData("AUTO_KILL_SETTINGS", gson.toJson(autoKillSettings));
					break;
				case R.id.task_reminder_btn:
					autoKillSettings.setTaskReminder(isChecked);
					enableDisableViewGroup(memory_used_layout, isChecked);
					prefManager.setStringData("AUTO_KILL_SETTINGS", gson.toJson(autoKillSettings));
					break;
			}
		}
	};

	private View.OnClickListener memoryUsedClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			SingleChoiceDialog memoryUsedDialog = new SingleChoiceDialog(mContext);
			memoryUsedDialog.setTitle("Memory Used");
			memoryUsedDialog.setData(memoryOptions);
			// The current limit plus "%" forms text such as "90%", which matches one of the option
			// strings.
			memoryUsedDialog.setSelectedData(autoKillSettings.getMemoryUsedLimit() + "%");
			memoryUsedDialog.setOnItemClickListener(memoryUsedSelected);
			memoryUsedDialog.show();
		}
	};

	private DialogInterface.OnClickListener memoryUsedSelected = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// which indexes memoryOptions. The substring drops the last character, so "95%" is
			// stored as "95".
			String memoryOption = (String) memoryOptions[which];
			memoryUsedTextView.setText("Over " + memoryOption);
			// store the limit without the trailing '%'
			autoKillSettings.setMemoryUsedLimit(memoryOption.substring(0, memoryOption.length() - 1));
			prefManager.setStringData("AUTO_KILL_SETTINGS", gson.toJson(autoKillSettings));
			dialog.dismiss();
		}
	};

	/**
	 * Disabling a ViewGroup does not disable its children, so every descendant is set to the same
	 * state recursively.
	 */
	private void enableDisableViewGroup(View view, boolean isChecked)
	{
		view.setEnabled(isChecked);
		if (view instanceof ViewGroup)
		{
			ViewGroup viewGroup = (ViewGroup) view;
			for (int index = 0; index < viewGroup.getChildCount(); index++)
			{
				enableDisableViewGroup(viewGroup.getChildAt(index), isChecked);
			}
		}
	}

	@Override
	protected void onHomeIconClicked()
	{
		super.onHomeIconClicked();
		// After the base handling, this goes up to the declared parent activity within the same
		// task.
		NavUtils.navigateUpFromSameTask(this);
	}
}
