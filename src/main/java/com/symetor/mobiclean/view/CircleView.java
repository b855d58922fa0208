/*
 * Draws an animated progress ring with a title and a rounded percentage label. Type 0 is a
 * 240-degree gauge with a thick inset arc, and type 1 is a full circle whose arc starts at the
 * bottom. onDraw has cases only for 0 and 1, so other types draw nothing. setFillPercentage turns
 * a percent into a target angle and sets percentageText, which onDraw draws, so it must be called
 * before the first draw. Each draw then grows sweepAngle by 5 degrees and calls invalidate until
 * the target is reached, which animates the arc over successive frames.
 */
package com.symetor.mobiclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.symetor.mobiclean.utils.Util;

import java.text.DecimalFormat;

public class CircleView extends View {

	private float circleX;
	private float circleY;
	private float circleRadius;
	private Paint innerCirclePaint;
	private Paint outerCirclePaint;
	private Paint arcPaint;
	private Paint textPaint;
	private Paint percentageTextPaint;
	private RectF outerCircleRectF;
	private RectF innerCircleRectF;
	private RectF fillPercentRectF;
	/**
	 * This is 0 for the gauge and 1 for the full circle. It picks stroke widths, text sizes, the
	 * rectangles and the drawing path.
	 */
	private int mCircleType;

	private float fillPercentage;
	/**
	 * This is the currently drawn arc angle. It only ever grows toward fillPercentage, so a
	 * smaller later value leaves it unchanged.
	 */
	private float sweepAngle = 0;
	private String text;
	private String percentageText;

	public CircleView(Context context, int circleType, float centerX, float centerY,
			float radius, String title) {
		super(context);
		this.text = title;
		mCircleType = circleType;
		circleX = centerX;
		circleY = centerY;
		circleRadius = radius;

		innerCirclePaint = new Paint();
		innerCirclePaint.setColor(Color.parseColor("#242729"));
		innerCirclePaint.setAntiAlias(true);
		innerCirclePaint.setStyle(Paint.Style.FILL);

		outerCirclePaint = new Paint();
		outerCirclePaint.setColor(Color.parseColor("#a0ddff"));
		outerCirclePaint.setAntiAlias(true);
		outerCirclePaint.setStyle(Paint.Style.STROKE);

		arcPaint = new Paint();
		arcPaint.setColor(Color.parseColor("#00ff30"));
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.SQUARE);

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);

		Typeface titleTypeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/MyriadPro-Regular.ttf");
		textPaint.setTypeface(titleTypeFace);

		percentageTextPaint = new Paint();
		percentageTextPaint.setColor(Color.WHITE);
		percentageTextPaint.setTextAlign(Paint.Align.CENTER);
		titleTypeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/MyriadPro-Cond.ttf");
		percentageTextPaint.setTypeface(titleTypeFace);

		// Type 0 uses strokes and text about twice as large as the other type, with 20dp versus
		// 10dp arcs.
		if (mCircleType == 0) {
			outerCirclePaint.setStrokeWidth(Util.convertDpToPixel(5));
			arcPaint.setStrokeWidth(Util.convertDpToPixel(20));
			textPaint.setTextSize(Util.convertDpToPixel(20));
			percentageTextPaint.setTextSize(Util.convertDpToPixel(50));
		} else {
			outerCirclePaint.setStrokeWidth(Util.convertDpToPixel(3));
			arcPaint.setStrokeWidth(Util.convertDpToPixel(10));
			textPaint.setTextSize(Util.convertDpToPixel(10));
			percentageTextPaint.setTextSize(Util.convertDpToPixel(40));
		}

		// The rectangles are computed once from the constructor's center and radius, so later size
		// changes do not move the drawing.
		setRectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		switch (mCircleType) {
		case 0:
			// Android angles run clockwise from three o'clock. Starting at 240 and sweeping 240
			// degrees ends at 120, leaving a 120-degree gap centered on the left. The filled paint
			// with useCenter false fills the region between the arc and its chord.
			canvas.drawArc(innerCircleRectF, 240, 240, false, innerCirclePaint);
			canvas.drawArc(outerCircleRectF, 240, 240, false, outerCirclePaint);
			// The progress arc uses the same start as the gauge, so a full target of 240 exactly
			// covers it.
			canvas.drawArc(fillPercentRectF, 240, sweepAngle, false, arcPaint);
			canvas.drawText(text, circleX,
					circleY - Util.convertDpToPixel(25), textPaint);
			canvas.drawText(percentageText, circleX,
					circleY + Util.convertDpToPixel(20), percentageTextPaint);
			// This is the animation step. For a target of 122, sweepAngle goes 0, 5, ..., 120,
			// then 125 is clamped to 122, and invalidate stops once the two are equal.
			if (sweepAngle < fillPercentage) {
				sweepAngle += 5;
				if (sweepAngle > fillPercentage) {
					sweepAngle = fillPercentage;
				}
				invalidate();
			}
			break;

		case 1:
			canvas.drawCircle(circleX, circleY, circleRadius, innerCirclePaint);
			canvas.drawCircle(circleX, circleY, circleRadius, outerCirclePaint);
			// Start angle 90 is straight down, so the type 1 arc grows clockwise from the bottom.
			canvas.drawArc(fillPercentRectF, 90, sweepAngle, false, arcPaint);
			canvas.drawText(text, circleX,
					circleY - Util.convertDpToPixel(15), textPaint);
			canvas.drawText(percentageText, circleX,
					circleY + Util.convertDpToPixel(15), percentageTextPaint);
			if (sweepAngle < fillPercentage) {
				sweepAngle += 5;
				if (sweepAngle > fillPercentage) {
					sweepAngle = fillPercentage;
				}
				invalidate();
			}
			break;
		}
	}

	public CircleView(Context context) {
		super(context);
	}

	private void setRectF() {
		if (mCircleType == 0) {
			innerCircleRectF = new RectF(circleX - circleRadius, circleY
					- circleRadius, circleX + circleRadius, circleY
					+ circleRadius);
			outerCircleRectF = new RectF(circleX - circleRadius, circleY
					- circleRadius, circleX + circleRadius, circleY
					+ circleRadius);
			// The progress arc is inset 5dp on every side so it sits inside the outer ring's
			// stroke.
			fillPercentRectF = new RectF(circleX - circleRadius
					+ Util.convertDpToPixel(5), circleY - circleRadius
					+ Util.convertDpToPixel(5), circleX + circleRadius
					- Util.convertDpToPixel(5), circleY + circleRadius
					- Util.convertDpToPixel(5));
		} else {
			// Type 1 needs only the arc rectangle, because its circles are drawn with drawCircle.
			// The inner and outer rectangles stay null.
			fillPercentRectF = new RectF(circleX - circleRadius, circleY
					- circleRadius, circleX + circleRadius, circleY
					+ circleRadius);
		}
	}

	/**
	 * This returns the scaled target angle, not the percent that was passed in. For example, 50
	 * becomes 120 in type 0.
	 */
	public float getFillPercentage() {
		return fillPercentage;
	}

	/**
	 * The label is the input rounded half-even with "%" appended. Type 0 scales by 2.4 so that
	 * 100% is 240 degrees, and type 1 scales by 3.6 so that 100% is 360. For example, 50 gives
	 * "50%" with 120 or 180 degrees.
	 */
	public void setFillPercentage(float fillPercentage) {
		DecimalFormat df = new DecimalFormat("#");
		percentageText = df.format(fillPercentage) + "%";
		if (mCircleType == 0) {
			this.fillPercentage = (float) (fillPercentage * 2.4);
		} else {
			this.fillPercentage = (float) (fillPercentage * 3.6);
		}
	}
}
