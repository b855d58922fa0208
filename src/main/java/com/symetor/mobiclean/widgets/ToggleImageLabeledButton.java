package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Fold button of an accordion header. It shows an up arrow while its section is open and a down
 * arrow while it is closed.
 */
public class ToggleImageLabeledButton extends ImageView {

	public ToggleImageLabeledButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setState(boolean open) {
		setImageResource(open ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
	}

}
