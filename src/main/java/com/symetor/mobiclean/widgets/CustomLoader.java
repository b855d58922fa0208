/*
 * A loader view that inflates custom_loader into itself and spins its progress_circle image with
 * the rotator animation when setProgress(true) is called. Both constructors load the animation
 * before inflating.
 */
package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.mobiclean.R;

public class CustomLoader extends LinearLayout {
	ImageView loader;	
	View content = null;
	/**
	 * One Animation object, reused on every start.
	 */
	private Animation rotateAnimation;
	public CustomLoader(Context context) {
		super(context);
		
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotator);
		
		setupView();
	}

	public CustomLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotator);
		
		// Obtains the ApkCleanDialog attribute set but reads no value from it; the array is
		// recycled in finally.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ApkCleanDialog, 0, 0);
		try {			
			
			setupView();			
		} finally {
			a.recycle();
		}
	}

	private void setupView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this view, so the loader image is looked up inside it.
		content = li.inflate(R.layout.custom_loader, this, true);
		
		loader = (ImageView) content.findViewById(R.id.progress_circle);		
	}
	
	public void setProgress(boolean visible) {
		// false only stops the rotation; the image's visibility is left as it was.
		if(visible) {
			loader.startAnimation(rotateAnimation);
		} else {
			loader.clearAnimation();
		}
		
	}
}
