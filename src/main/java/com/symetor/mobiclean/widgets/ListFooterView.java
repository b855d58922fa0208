package com.symetor.mobiclean.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.utils.Util;

/**
 * Last row of a list, built in code: a spacer, or a centred label once setLabelText is called.
 */
public class ListFooterView extends TextView {

	public ListFooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(getResources().getColor(R.color.widgets_text_on_dark));
	}

	/**
	 * The height is a minimum rather than TextView's fixed height, so a label set later is not cut
	 * off.
	 */
	@Override
	public void setHeight(int pixels) {
		setMinHeight(pixels);
	}

	/**
	 * A labelled footer is a row the user taps, so it gets room around the text.
	 */
	public void setLabelText(String label) {
		setText(label);
		setPadding(0, Util.convertDpToPixel(12), 0, Util.convertDpToPixel(12));
	}

}
