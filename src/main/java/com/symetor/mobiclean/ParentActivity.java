/*
 * Shared base screen that, in onCreate, replaces the Sherlock action bar's content with an
 * inflated custom view holding a logo button, a centered title in a custom typeface, a privacy
 * button and a rotating loader image. It also creates the command manager, event dispatcher and
 * resource helper that subclasses use. Subclasses drive the custom view through setTitle,
 * setProgress, showPrivacyButton, hideActionBar and changeActionBarColor. All of these rely on
 * view references filled in onCreate, so they must run after it.
 */
package com.symetor.mobiclean;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.LayoutParams;
import com.actionbarsherlock.app.SherlockActivity;
import com.symetor.mobiclean.core.commands.CommandManager;
import com.symetor.mobiclean.core.observer.EventDispatcher;
import com.symetor.mobiclean.utils.NotificationManager;
import com.symetor.mobiclean.utils.ResourcesExtracter;
import com.symetor.mobiclean.widgets.CustomButton;
import com.symetor.mobiclean.widgets.CustomLoader;

public class ParentActivity extends SherlockActivity implements
		OnClickListener {
	protected EventDispatcher eventDispatcher;
	private NotificationManager notificationManager;
	protected ResourcesExtracter resources;
	private CommandManager commandManager;
	private ActionBar actionBar;
	private View actionbarView;
	private Animation rotateAnimation;
	private ImageView loader_circle;
	private CustomLoader customLoader;
	private Typeface titleTypeFace;
	private TextView title_text;
	private ImageButton title_logo;
	private CustomButton privacyButton;
	/**
	 * When true, onCreate leaves the theme's window background untouched; only the boolean
	 * constructor can set it.
	 */
	private boolean isTransparent = false;

	/**
	 * Needs actionbarView, which onCreate inflates only when an action bar exists; the color goes
	 * both to the bar background and to the custom view laid over it.
	 */
	protected void changeActionBarColor(int color) {
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		actionbarView.setBackgroundColor(color);
	}

	/**
	 * Lets a subclass opt out of the default background drawable by passing true from its own
	 * constructor.
	 */
	public ParentActivity(boolean isTransparent) {
		super();
		this.isTransparent = isTransparent;
	}

	public ParentActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commandManager = CommandManager.getInstance();
		eventDispatcher = new EventDispatcher();
		resources = new ResourcesExtracter(this);

		notificationManager = NotificationManager.getInstance();
		// The font's asset path is read from a string resource, and the typeface is loaded once
		// here and reused for the title.
		titleTypeFace = Typeface.createFromAsset(this.getAssets(),
				getResources().getString(R.string.MyriadPro_Regular));
		actionBar = getSupportActionBar();
		// Without an action bar none of the custom-view fields are set, so the title, progress,
		// privacy and color methods must not be called in that case.
		if (actionBar != null) {
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);

			actionbarView = inflator.inflate(R.layout.action_bar_view, null);
			loader_circle = (ImageView) actionbarView
					.findViewById(R.id.loader_circle);

			rotateAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.rotator);

			title_logo = (ImageButton) actionbarView
					.findViewById(R.id.action_bar_logo);
			privacyButton = (CustomButton) actionbarView
					.findViewById(R.id.privacyHeaderButton);
			// Only the logo routes to this activity's onClick, which forwards to
			// onHomeIconClicked; the privacy button gets its own listener.
			title_logo.setOnClickListener(this);
			privacyButton.setOnClickListener(onPrivacyClick);

			title_text = (TextView) actionbarView
					.findViewById(R.id.action_bar_title);
			title_text.setTextColor(getResources().getColor(
					android.R.color.white));
			title_text.setGravity(Gravity.CENTER_HORIZONTAL);
			title_text.setTypeface(titleTypeFace);
			// Filling the whole bar and showing only the custom view replaces the standard title
			// and icon.
			actionBar.setCustomView(actionbarView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
		if (!isTransparent)
			getWindow().setBackgroundDrawableResource(R.drawable.background);

	}

	/**
	 * Opens PrivacyActivity through the class-based startActivity helper below.
	 */
	private OnClickListener onPrivacyClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(PrivacyActivity.class);
		}
	};

	/**
	 * fontPath is a string resource id whose value is the asset path, not the path itself.
	 */
	protected Typeface getTypeFace(int fontPath) {
		return Typeface.createFromAsset(this.getAssets(),
				getResources().getString(fontPath));
	}

	protected void hideActionBar() {
		if (actionBar != null)
			actionBar.getCustomView().setVisibility(View.GONE);
	}

	/**
	 * true shows the loader image and starts the rotation loaded in onCreate; false makes it
	 * INVISIBLE, keeping its space in the bar, and stops the animation.
	 */
	public void setProgress(boolean render) {
		if (render) {
			loader_circle.setVisibility(View.VISIBLE);
			loader_circle.startAnimation(rotateAnimation);
		} else {
			loader_circle.setVisibility(View.INVISIBLE);
			loader_circle.clearAnimation();
		}
	}

	/**
	 * The loader is created on first use and then reused; when showing, the dialog opens before
	 * the loader starts, and when hiding, the loader stops before the dialog is dismissed.
	 */
	protected void setProgressbarVisibility(boolean status) {
		if (customLoader == null) {
			customLoader = new CustomLoader(this);
		}
		if (status) {
			notificationManager.showCustomDialoge(this, customLoader, true,
					false);
			customLoader.setProgress(status);
		} else {
			customLoader.setProgress(status);
			notificationManager.dismissCustomDialog();
		}
	}

	protected void registerCommand(String eventCode, Class<?> command) {
		commandManager.registerCommand(eventCode, command);
	}

	/**
	 * Builds the intent from the application context with no extras or flags.
	 */
	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent(getApplicationContext(), cls);
		startActivity(intent);
	}

	/**
	 * gravity replaces the CENTER_HORIZONTAL set in onCreate, and image is a drawable resource id
	 * shown in the logo button.
	 */
	public void setTitle(String title, int gravity, int image) {
		title_text.setText(title);
		title_text.setGravity(gravity);
		title_logo.setImageDrawable(getResources().getDrawable(image));
	}

	@Override
	public void onClick(View v) {
		onHomeIconClicked();
	}

	/**
	 * Empty hook; subclasses override it to react to logo taps.
	 */
	protected void onHomeIconClicked() {
	}

	protected void showPrivacyButton() {
		privacyButton.setVisibility(View.VISIBLE);
	}
}
