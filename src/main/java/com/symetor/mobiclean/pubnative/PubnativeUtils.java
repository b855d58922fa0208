/*
 * Picks a random colour from the bannercolors resource array and draws it as a 2-pixel stroke
 * around a banner view's background.
 */
package com.symetor.mobiclean.pubnative;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

import com.symetor.mobiclean.R;

import java.util.Random;

public class PubnativeUtils {
    public static int getBannerColor(Context context) {
        int[] bannercolors = context.getResources().getIntArray(R.array.bannercolors);
        // Each call builds a new Random and picks a uniformly random index into the array.
        return bannercolors[new Random().nextInt(bannercolors.length)];
    }

    public static void setViewStroke(RelativeLayout view, Context context) {
        // The cast requires the view's background to be a GradientDrawable; any other drawable
        // throws ClassCastException.
        GradientDrawable background = (GradientDrawable) view.getBackground();
        background.setStroke(2, getBannerColor(context));
    }
}
