/*
 * Draws a round action button: a filled blue circle tucked against the view's top-left corner, an
 * icon resting on the circle's center line, a caption below the center and, once a percentage is
 * set, a red badge on the icon's top-right corner. The three-argument constructor builds every
 * paint and decodes the icon, and onDraw reads all of them. setItemText supplies the caption, and
 * setNotificationText turns a numeric string into the badge label.
 */
package com.symetor.mobiclean.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.symetor.mobiclean.model.Model;
import com.symetor.mobiclean.utils.Util;

import java.text.DecimalFormat;

public class ActionItemView extends View {
	private float circleX;
	private float circleY;
	private float circleRadius;
	private Paint circlePaint;
	private Paint notificationBg;
	private Paint textPaint;
	private Paint notificationTextPaint;
	private String itemText;
	private Bitmap bitmap;
	private String notificationText = "";
	private float textHeight;

	public ActionItemView(Context context, float radius, int resourceId) {
		super(context);
		circleRadius = radius;
		// The center equals the radius, so the circle touches the left and top edges; radius 40
		// gives center (40,40) and a span of 0 to 80.
		circleX = radius;
		circleY = radius;

		circlePaint = new Paint();
		circlePaint.setColor(Color.parseColor("#2898d7"));
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);

		notificationBg = new Paint();
		notificationBg.setColor(Color.RED);
		notificationBg.setAntiAlias(true);
		notificationBg.setStyle(Paint.Style.FILL);

		bitmap = BitmapFactory.decodeResource(context.getResources(),
				resourceId);

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Low-density screens (factor at most 1.0) get a 9dp caption and the rest get 10dp.
		if (Model.deviceDensityFactor <= 1.0) {
			textPaint.setTextSize(Util.convertDpToPixel(9));
		} else {
			textPaint.setTextSize(Util.convertDpToPixel(10));
		}

		Typeface titleTypeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/MyriadPro-Regular.ttf");
		textPaint.setTypeface(titleTypeFace);

		// Separate copy so the smaller badge size doesn't override the item text size
		notificationTextPaint = new Paint(textPaint);
		// textHeight tracks the badge text size so onDraw can push the badge baseline down by half
		// of it.
		if (Model.deviceDensityFactor <= 1.0) {
			textHeight = Util.convertDpToPixel(6);
			notificationTextPaint.setTextSize(Util.convertDpToPixel(6));
		} else {
			textHeight = Util.convertDpToPixel(7);
			notificationTextPaint.setTextSize(Util.convertDpToPixel(7));
		}
	}

	public ActionItemView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// onDraw dereferences bitmap, so it needs the three-argument constructor.
		canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);
		// The icon is centered on circleX, with its bottom edge on circleY, so it fills the upper
		// half.
		canvas.drawBitmap(bitmap, circleX - bitmap.getWidth() / 2, circleY
				- bitmap.getHeight(), null);

		// The badge stays hidden while notificationText holds its initial empty value.
		if (!notificationText.equalsIgnoreCase("")) {
			// The badge center sits on the icon's top-right corner with radius height/2.5, so a
			// 40px icon gets a 16px badge.
			canvas.drawCircle(circleX + bitmap.getWidth() / 2, circleY
					- bitmap.getHeight(), bitmap.getHeight() / 2.5f,
					notificationBg);
			canvas.drawText(notificationText, circleX + bitmap.getWidth() / 2,
					circleY - bitmap.getHeight() + textHeight / 2,
					notificationTextPaint);
		}

		// The caption is centered by Align.CENTER and drawn 12dp below the circle center.
		canvas.drawText(itemText, circleX,
				circleY + Util.convertDpToPixel(12), textPaint);
		super.onDraw(canvas);
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	/**
	 * Float.parseFloat throws NumberFormatException for a non-numeric string. The "#" pattern
	 * rounds half-even to a whole number, so "42.6" shows "43%" and "42.5" shows "42%". No
	 * invalidate is called, so the badge appears on the next draw.
	 */
	public void setNotificationText(String text) {
		DecimalFormat df = new DecimalFormat("#");
		double percent = Float.parseFloat(text);
		notificationText = df.format(percent) + "%";
	}
}
