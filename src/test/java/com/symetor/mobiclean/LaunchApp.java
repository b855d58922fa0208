/*
 * Starts StartActivity under Robolectric with native graphics, runs the main looper dry, then
 * walks the window's view tree to print what the home screen shows and draws that tree into a PNG
 * under target. The print method recurses depth-first through the tree, so the output follows the
 * on-screen nesting and child order.
 */
package com.symetor.mobiclean;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.browser.BrowserProvider;
import com.symetor.mobiclean.view.ActionItemView;
import com.symetor.mobiclean.view.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's launcher screen on the host, prints what the home screen shows and saves a
 * picture of it to target/home.png. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		// The host has no browser: its history and searches provider stands in.
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Runs everything the activity posted during start-up before the tree is read or drawn;
		// createBitmap rejects a width or height of 0, so the decor view must already have a real
		// size.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Home screen of " + activity.getTitle() + ":");
		print(root);
		// The bitmap is the decor view's full size, and ARGB_8888 keeps 8 bits per channel,
		// including alpha.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + png.getAbsolutePath());
	}

	private void print(View view) {
		// A view that is INVISIBLE or GONE returns before its children are visited, so its whole
		// subtree is left out of the output.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof MainScreen) {
			System.out.println("  Storage " + ((MainScreen) view).getStoragePercentage() + "%, RAM "
					+ ((MainScreen) view).getRamPercentage() + "%");
		}
		if (view instanceof ActionItemView) {
			System.out.println("  [" + ((ActionItemView) view).getItemText() + "]");
		}
		// Text views with empty text are skipped, so blank labels add no lines; a view can match
		// more than one of these checks and print more than once.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// Children are visited in index order, which gives depth-first, pre-order output.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
