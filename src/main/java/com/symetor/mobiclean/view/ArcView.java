package com.symetor.mobiclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.symetor.mobiclean.utils.Util;

/**
 * Arc of the home screen on which the action items sit: part of the circle with the given centre
 * and radius, in the coordinates of the parent that fills the screen.
 */
public class ArcView extends View {

	private RectF arcRectF;
	private Paint arcPaint;

	public ArcView(Context context, float centerX, float centerY, float radius) {
		super(context);
		arcRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

		arcPaint = new Paint();
		arcPaint.setColor(Color.parseColor("#a0ddff"));
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(Util.convertDpToPixel(2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The items sit from -10 to 90 degrees, so the arc runs 10 degrees past each end.
		canvas.drawArc(arcRectF, -20, 120, false, arcPaint);
	}
}
