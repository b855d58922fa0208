/*
 * Base for fragment-based screens that builds a custom action bar with a logo button, a title and
 * a rotating loader icon, and supplies shared helpers. onCreate takes the CommandManager and
 * NotificationManager singletons, creates a per-activity EventDispatcher and ResourcesExtracter,
 * and inflates the bar view only when a support action bar exists. setTitle, setProgress and
 * hideActionBar act on that bar, so subclasses call them after super.onCreate. A logo click goes
 * to onHomeIconClicked, which is empty here and is overridden by subclasses.
 * setProgressbarVisibility shows or hides a lazily created CustomLoader dialog through the
 * NotificationManager.
 */
package com.symetor.mobiclean;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.symetor.mobiclean.core.commands.CommandManager;
import com.symetor.mobiclean.core.observer.EventDispatcher;
import com.symetor.mobiclean.utils.NotificationManager;
import com.symetor.mobiclean.utils.ResourcesExtracter;
import com.symetor.mobiclean.widgets.CustomLoader;

/**
 * Parent activity class that encapsulates the common functionalities
 * to a central class.
 */
public class FragmentParentActivity extends SherlockFragmentActivity implements View.OnClickListener {
	private CommandManager commandManager;
	protected EventDispatcher eventDispatcher;
	protected ResourcesExtracter resources;
	private ImageButton title_logo;
	private TextView title_text;
	private Typeface titleTypeFace;
	private ActionBar actionBar;
	/**
	 * Set only when an action bar exists; setProgress uses it without a null check.
	 */
	private ImageView loader_circle;
	private Animation rotateAnimation;
	private CustomLoader customLoader;
	private NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commandManager = CommandManager.getInstance();
		eventDispatcher = new EventDispatcher();
		resources = new ResourcesExtracter(this);
		notificationManager = NotificationManager.getInstance();
		// The font asset path comes from a string resource, so the title font is set by resources
		// and not in code.
		titleTypeFace = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.MyriadPro_Regular));

		actionBar = getSupportActionBar();
		// The title, logo and loader fields are assigned only inside this block, so setTitle and
		// setProgress need a support action bar to be present.
		if (actionBar != null) {
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflator.inflate(R.layout.action_bar_view, null);
			loader_circle = (ImageView) view.findViewById(R.id.loader_circle);
			rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotator);

			title_logo = (ImageButton) view.findViewById(R.id.action_bar_logo);
			// The activity itself is the logo's listener, and onClick forwards every click to
			// onHomeIconClicked.
			title_logo.setOnClickListener(this);
			title_text = (TextView) view.findViewById(R.id.action_bar_title);
			title_text.setTextColor(getResources().getColor(android.R.color.white));
			title_text.setGravity(Gravity.CENTER_HORIZONTAL);
			title_text.setTypeface(titleTypeFace);
			actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			// setDisplayOptions replaces all display flags, so only the custom view is shown and
			// the default title and home icon are hidden.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}

	}

	protected void hideActionBar() {
		if (actionBar != null) {
			// Hides only the custom view; the action bar itself stays.
			actionBar.getCustomView().setVisibility(View.GONE);
		}
	}

	public void setProgress(boolean visibility) {
		if (visibility) {
			loader_circle.setVisibility(View.VISIBLE);
			// The rotation restarts on each call with true.
			loader_circle.startAnimation(rotateAnimation);
		} else {
			// INVISIBLE keeps the icon's space in the layout, so the title does not shift when the
			// loader stops.
			loader_circle.setVisibility(View.INVISIBLE);
			loader_circle.clearAnimation();
		}
	}
	
	protected void setProgressbarVisibility(boolean visibility)
	{
		
		// Created on first use and reused by later show and hide calls.
		if(customLoader == null)
		{
			customLoader = new CustomLoader(this);
		}
		if(visibility)
		{
			notificationManager.showCustomDialoge(this, customLoader, true, false);
			customLoader.setProgress(visibility);
		}
		else
		{
			// On hide, the loader's progress is turned off before the shared dialog is dismissed,
			// which is the reverse of the show order.
			customLoader.setProgress(visibility);
			notificationManager.dismissCustomDialog();
		}
	}
	
	protected void registerCommand(String eventCode, Class<?> command) {
		commandManager.registerCommand(eventCode, command);
	}

	protected void startActivity(Class<?> classToBeStarted) {
		// The intent is built with the application context but started through this activity.
		Intent intent = new Intent(getApplicationContext(), classToBeStarted);
		startActivity(intent);
	}

	public void setTitle(String titleText, int gravity, int logo) {
		title_text.setText(titleText);
		title_text.setGravity(gravity);
		// logo is a drawable resource id, for example R.drawable.back_icon passed by subclasses.
		title_logo.setImageDrawable(getResources().getDrawable(logo));
	}

	@Override
	public void onClick(View v) {
		// Only the logo button registers this activity as its listener in the code here.
		onHomeIconClicked();
	}

	protected void onHomeIconClicked() {

	}
}
