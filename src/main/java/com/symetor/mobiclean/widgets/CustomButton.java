/*
 * A Button whose background is built in code from color strings, a rounded-corner flag and a
 * border flag. Only the attribute constructor and setBgColor call init, so the one-argument and
 * three-argument constructors keep the platform's default button background and text color. Each
 * call to init replaces the whole background from the current fields.
 */
package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.Button;

import com.symetor.mobiclean.R;

/**
 * Button with a colored, optionally rounded and bordered background.
 */
public class CustomButton extends Button {
	
	/**
	 * These defaults hold without attributes. The attribute constructor overwrites each one whose
	 * attribute is given.
	 */
	private String bgColor = "#FF0000";
	private String textColor = "#000000";
	private boolean mIsCircular = false;
	/**
	 * The field default is 0, but the attribute constructor uses 30 when the radii attribute is
	 * missing.
	 */
	private int radii = 0;
	private boolean withBorder = false;

	public CustomButton(Context context){
		super(context);
	}
	
	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public boolean getIsCircular() {
		return mIsCircular;
	}
	
	
	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomButton, 0, 0);
		try {			
			// hasValue keeps the field default when the attribute is absent, instead of taking a
			// null string.
			bgColor = a.hasValue(R.styleable.CustomButton_bgColor) ? a.getString(R.styleable.CustomButton_bgColor) : bgColor;
            textColor = a.hasValue(R.styleable.CustomButton_btnTextColor) ? a.getString(R.styleable.CustomButton_btnTextColor) : textColor;
			mIsCircular = a.getBoolean(R.styleable.CustomButton_isCircular, false);
			radii = a.getInt(R.styleable.CustomButton_radii, 30);
			withBorder = a.getBoolean(R.styleable.CustomButton_withBorder, false);
			init();
		} finally {
			a.recycle();
		}
		
	}
	
	private void init() {
		
		
		// Create the solid button background.
		float[] outerRadii = new float[] { radii, radii, radii, radii, radii, radii, radii, radii };
		
		
		ShapeDrawable colorDrawable = new ShapeDrawable();
		ShapeDrawable borderDrawable = new ShapeDrawable();
		
		// The border is always a plain rectangle with a 10-pixel white stroke, even over a rounded
		// fill.
		borderDrawable.setShape(new RectShape());
		borderDrawable.getPaint().setColor(Color.WHITE);
		borderDrawable.getPaint().setStyle(Paint.Style.STROKE);
		borderDrawable.getPaint().setStrokeWidth(10.0f);
		
		if(mIsCircular) {
			colorDrawable.setShape(new RoundRectShape(outerRadii, null, null));
		} else {
			colorDrawable.setShape(new RectShape());
		}
		
		// Color.parseColor throws IllegalArgumentException when the string is not a color it
		// understands.
		colorDrawable.getPaint().setColor(Color.parseColor(bgColor));
		
		Drawable[] layers = new Drawable[2];
		// Layer order matters: the fill is drawn first and the border on top of it.
		layers[0] = colorDrawable;
		layers[1] = borderDrawable;
		
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		
		
		// Assign background based on whether we have border or not
		if(withBorder) {
			this.setBackgroundDrawable(layerDrawable);
		} else {
			this.setBackgroundDrawable(colorDrawable);
		}
		
		this.setTextColor(Color.parseColor(textColor));

		this.invalidate();
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		// Rebuilds the background and text color from every current field, not just the fill.
		this.bgColor = bgColor;
		
		init();
	}
	
	
	
}
