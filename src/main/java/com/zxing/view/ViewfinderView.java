/*
 * Dims everything outside a centred square and draws the square's frame and a middle line in it.
 * The side is five eighths of the shorter view side, so a 1080 by 1920 view gets a 675 px square
 * with its top-left at 202, 622 (integer halves).
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Dims the preview around a centred square frame and draws the frame and a scan line in it. */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight(), side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2, top = (height - side) / 2, right = left + side, bottom = top + side;
		// Four translucent strips cover the outside without overlapping: top and bottom span the
		// full width, the side strips only the square's height.
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		// The frame edges are 4 px thick, drawn inward from the square's bounds; the 2 px middle
		// line is inset 8 px from each side.
		paint.setColor(0xFF00CC66);
		canvas.drawRect(left, top, right, top + 4, paint);
		canvas.drawRect(left, bottom - 4, right, bottom, paint);
		canvas.drawRect(left, top, left + 4, bottom, paint);
		canvas.drawRect(right - 4, top, right, bottom, paint);
		canvas.drawRect(left + 8, (top + bottom) / 2 - 1, right - 8, (top + bottom) / 2 + 1, paint);
	}

	/**
	 * Only schedules a redraw; onDraw recomputes the square from the current size each time.
	 */
	public void drawViewfinder() {
		invalidate();
	}
}
