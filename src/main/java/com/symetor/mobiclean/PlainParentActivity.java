/*
 * Lighter base screen built on a plain Activity with no action bar customization. onCreate sets up
 * the command manager, event dispatcher and resource helper and always applies the background
 * drawable. The class offers the same command registration, class-based navigation and
 * font-loading helpers as ParentActivity.
 */
package com.symetor.mobiclean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import com.symetor.mobiclean.core.commands.CommandManager;
import com.symetor.mobiclean.core.observer.EventDispatcher;
import com.symetor.mobiclean.utils.ResourcesExtracter;

public class PlainParentActivity extends Activity {
	protected EventDispatcher eventDispatcher;
	protected ResourcesExtracter resources;
	private CommandManager commandManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commandManager = CommandManager.getInstance();
		eventDispatcher = new EventDispatcher();
		resources = new ResourcesExtracter(this);
		getWindow().setBackgroundDrawableResource(R.drawable.background);
	}

	protected void registerCommand(String eventCode, Class<?> command) {
		commandManager.registerCommand(eventCode, command);
	}

	protected void startActivity(Class<?> cls) {
		Intent intent = new Intent(getApplicationContext(), cls);
		startActivity(intent);
	}

	/**
	 * Empty hook for subclasses; nothing in this class calls it.
	 */
	public void inititiateActivity() {
	}

	/**
	 * Empty hook; this class has no logo button that would trigger it.
	 */
	protected void onHomeIconClicked() {
	};

	protected Typeface getTypeFace(int fontPath) {
		return Typeface.createFromAsset(this.getAssets(),
				getResources().getString(fontPath));
	}
}
