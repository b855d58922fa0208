/*
 * Builds a tooltip-style panel: a RelativeLayout with the tool_tip background, a 50dp icon on the
 * left and white message text to its right. The constructor stores the icon, message and typeface,
 * then calls setupViews once to lay out both children. The content is fixed at construction.
 */
package com.symetor.mobiclean.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.model.Model;
import com.symetor.mobiclean.utils.Util;

public class AssistingPopupView extends RelativeLayout {

	private String message;
	private Drawable mIcon;
	private Context mContext;
	private Typeface titleTypeFace;

	public AssistingPopupView(Context context, Drawable drawable,
			String message) {
		super(context);
		this.mContext = context;
		this.message = message;
		this.mIcon = drawable;
		this.titleTypeFace = Typeface.createFromAsset(context.getAssets(),
				context.getResources().getString(R.string.MyriadPro_Regular));
		setupViews();
	}

	@SuppressLint("NewApi")
	private void setupViews() {
		// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
		// setBackgroundDrawable. The NewApi suppression is covered by this check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(mContext.getResources().getDrawable(
					R.drawable.tool_tip));
		} else {
			setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.tool_tip));
		}

		// The width is 100 raw pixels narrower than Model.deviceWidth, with no dp conversion. The
		// height wraps the icon and text.
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				Model.deviceWidth - 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The small right and zero bottom padding keep the text close to the tool_tip drawable's
		// edges.
		setPadding(Util.convertDpToPixel(10), Util.convertDpToPixel(15),
				Util.convertDpToPixel(1), Util.convertDpToPixel(0));
		
		setLayoutParams(rootLayoutParams);

		// Set icon
		ImageView imageView = new ImageView(mContext);
		imageView.setImageDrawable(mIcon);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int imgWidth = Util.convertDpToPixel(50);
		RelativeLayout.LayoutParams imgViewLayoutParas = new LayoutParams(
				imgWidth, imgWidth);
		imgViewLayoutParas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgViewLayoutParas.leftMargin = Util.convertDpToPixel(5);
		imgViewLayoutParas.rightMargin = Util.convertDpToPixel(5);
		imgViewLayoutParas.topMargin = Util.convertDpToPixel(10);
		// The RIGHT_OF rule below refers to this id by the same literal 1007, so the two must stay
		// equal.
		imageView.setId(1007);
		imageView.setLayoutParams(imgViewLayoutParas);
		addView(imageView);

		// Set Popup Text
		TextView tv = new TextView(mContext);
		RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// RIGHT_OF places the text after the icon's right margin, and the text width wraps its
		// content.
		tvLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1007);
		tvLayoutParams.topMargin = Util.convertDpToPixel(5);
		tvLayoutParams.rightMargin = Util.convertDpToPixel(5);
		tv.setLayoutParams(tvLayoutParams);
		tv.setText(message);
		tv.setTextColor(Color.WHITE);
		// TextView.setTextSize(float) takes scaled pixels, so this is 20sp and grows with the
		// user's font scale.
		tv.setTextSize(20);
		tv.setTypeface(titleTypeFace);
		addView(tv);
	}
}
