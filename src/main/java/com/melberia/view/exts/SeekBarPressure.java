package com.melberia.view.exts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melberia.vcaidan.Styleable;

/**
 * Range bar with two thumbs over a row of labels (setData): each thumb snaps to a label, the low
 * one stays left of the high one. When a drag ends the listener hears both indexes. Disabled
 * (setEnable(false)) it is drawn gray and ignores touches. Attributes width and height size the
 * thumbs.
 */
public class SeekBarPressure extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbWidth;
	private final float thumbHeight;
	private String[] data = new String[0];
	private int low;
	private int high;
	private boolean enable = true;
	/** The thumb being dragged: 0 low, 1 high, -1 none. */
	private int dragging = -1;
	private RangeSelectListener listener;

	public SeekBarPressure(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.SeekBarPressure);
		thumbWidth = a.getDimension(Styleable.SeekBarPressure_width, 22 * density);
		thumbHeight = a.getDimension(Styleable.SeekBarPressure_height, 22 * density);
		a.recycle();
		paint.setTextSize(11 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The labels; the range becomes the whole row. */
	public void setData(String[] data) {
		this.data = data;
		low = 0;
		high = Math.max(0, data.length - 1);
		invalidate();
	}

	public void setOnSeekBarChangeListener(RangeSelectListener listener) {
		this.listener = listener;
	}

	/** Clamped to 0 .. high - 1. */
	public void setProgressLowInt(int index) {
		low = Math.max(0, Math.min(index, high - 1));
		invalidate();
	}

	/** Clamped to low + 1 .. last label. */
	public void setProgressHighInt(int index) {
		high = Math.min(data.length - 1, Math.max(index, low + 1));
		invalidate();
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (thumbHeight + paint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	private float left() {
		return getPaddingLeft() + thumbWidth / 2;
	}

	private float step() {
		return data.length < 2 ? 0 : (getWidth() - getPaddingRight() - thumbWidth / 2 - left()) / (data.length - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data.length == 0)
			return;
		float y = getPaddingTop() + thumbHeight / 2;
		paint.setStrokeWidth(thumbHeight / 6);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(left(), y, left() + step() * (data.length - 1), y, paint);
		int color = enable ? Color.rgb(0x2B, 0xA8, 0x4A) : Color.GRAY;
		paint.setColor(color);
		canvas.drawLine(left() + step() * low, y, left() + step() * high, y, paint);
		for (int i = 0; i < data.length; i++) {
			paint.setColor(i >= low && i <= high ? color : Color.GRAY);
			canvas.drawText(data[i], left() + step() * i, y + thumbHeight / 2 + paint.getTextSize() * 1.5f, paint);
		}
		paint.setColor(color);
		canvas.drawCircle(left() + step() * low, y, thumbWidth / 2, paint);
		canvas.drawCircle(left() + step() * high, y, thumbWidth / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable || data.length < 2)
			return false;
		int index = Math.round((event.getX() - left()) / step());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; between two equal distances the one on the side moved to.
			dragging = Math.abs(index - low) < Math.abs(index - high) || index < low ? 0 : 1;
			getParent().requestDisallowInterceptTouchEvent(true);
			// fall through: a tap moves the thumb at once
		case MotionEvent.ACTION_MOVE:
			if (dragging == 0)
				setProgressLowInt(index);
			else if (dragging == 1)
				setProgressHighInt(index);
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging != -1 && listener != null)
				listener.onRangeSelected(low, high);
			dragging = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = -1;
			return true;
		}
		return false;
	}
}
