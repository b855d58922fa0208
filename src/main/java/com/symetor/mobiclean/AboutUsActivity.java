/*
 * Shows the about screen, which has a centered title, a back icon and one text view holding the
 * app name followed by the installed version name. The home icon returns to the parent activity.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class AboutUsActivity extends ParentActivity
{

	private Context mContext;
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the attachToRoot flag has no effect, so the inflated view itself is
		// returned and becomes the content view.
		contentView = inflater.inflate(R.layout.activity_aboutus, null, true);
		setContentView(contentView);

		setTitle(resources.getStringResources(R.string.title_activity_aboutus), Gravity.CENTER, R.drawable.back_icon);

		setUpView();
	}

	private void setUpView()
	{
		TextView appNameTextView = (TextView) findViewById(R.id.appNameVersion);
		String appName = getResources().getString(R.string.app_name);
		// The text is the name, a space, then the version; if the version lookup failed, the text
		// ends in a trailing space.
		appNameTextView.setText(appName + " " + getAppVersion());
	}

	private String getAppVersion()
	{
		String version = "";
		try
		{
			PackageInfo packageInfo;
			// Flags of 0 ask for no extra package details; only versionName is read.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// version stays empty
		}
		return version;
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
