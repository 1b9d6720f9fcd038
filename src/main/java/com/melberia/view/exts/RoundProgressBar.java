/*
 * Reads colours, ring width, text size, max, text flag and style from the Styleable attributes
 * once in the constructor. After that only progress changes, through setProgress, which clamps the
 * value and schedules a redraw. onDraw resets one shared Paint for each of its three layers:
 * background circle, progress arc and text. Every size is derived from the view's width alone, so
 * the height is never read.
 */
package com.melberia.view.exts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melberia.vcaidan.Styleable;

/**
 * Ring that fills clockwise from the top with the progress, and the percentage in its middle.
 * Attribute style 0 draws the progress as an arc of the ring, 1 as a filled sector.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int roundColor;
	private final int roundProgressColor;
	private final float roundWidth;
	private final int textColor;
	private final float textSize;
	private final int max;
	private final boolean textIsDisplayable;
	private final int style;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RoundProgressBar);
		roundColor = a.getColor(Styleable.RoundProgressBar_roundColor, Color.GRAY);
		roundProgressColor = a.getColor(Styleable.RoundProgressBar_roundProgressColor, Color.WHITE);
		roundWidth = a.getDimension(Styleable.RoundProgressBar_roundProgressWidth, 5);
		textColor = a.getColor(Styleable.RoundProgressBar_textColor, Color.WHITE);
		textSize = a.getDimension(Styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(Styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(Styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(Styleable.RoundProgressBar_style, 0);
		a.recycle();
	}

	/** Callable from any thread (the image loader reports progress off the UI thread). */
	public void setProgress(int progress) {
		// Clamped to 0..max; with max 100, a value of 130 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(max, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centre = getWidth() / 2f;
		// The radius is inset by half the stroke so the ring stays inside the view. With width 100
		// and roundWidth 10, centre is 50, radius is 45 and the stroke spans 40 to 50.
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(roundProgressColor);
		paint.setStyle(style == 0 ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// The arc starts at -90 degrees, the top, and sweeps clockwise; 25 of 100 gives a sweep of
		// 90 degrees. useCenter is true for any style other than 0, which turns the arc into a pie
		// sector.
		canvas.drawArc(oval, -90, 360f * progress / max, style != 0, paint);

		// Text is drawn only for style 0, after the stroke width is reset to 0 and the style set
		// to FILL so the glyphs are not outlined.
		if (textIsDisplayable && style == 0) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// Integer arithmetic truncates: 33 of max 200 gives 3300 / 200 = 16, shown as "16%".
			String text = progress * 100 / max + "%";
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
	}
}
