package com.symetor.mobiclean;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.symetor.mobiclean.fragments.WidgetGuideFragment;

/**
 * Shows how to add the home-screen widget, and puts the one-tap boost shortcut on the home
 * screen.
 */
public class CreateWidgetActivity extends FragmentParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_widget);
		setTitle(resources.getStringResources(R.string.create_widget_title), Gravity.CENTER, R.drawable.back_icon);

		// After a restart the fragment manager restores the guide itself, and the shortcut is
		// already there.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.widgetGuideContainer, new WidgetGuideFragment()).commit();
			addOneTapShortcut();
		}
	}

	/**
	 * Asks the launcher for the shortcut. A tap on it starts OneTapCleanerActivity with the icon's
	 * bounds, over which that screen draws its rotating arrow.
	 */
	private void addOneTapShortcut() {
		Intent shortcutIntent = new Intent(getApplicationContext(), OneTapCleanerActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, resources.getStringResources(R.string.one_tap_shortcut_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.boost_icon));
		// The launcher adds no second shortcut when this screen is opened again.
		addIntent.putExtra("duplicate", false);
		sendBroadcast(addIntent);
	}

	@Override
	protected void onHomeIconClicked() {
		finish();
	}
}
