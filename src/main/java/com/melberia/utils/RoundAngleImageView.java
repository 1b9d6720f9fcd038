/*
 * ImageView that draws with rounded corners. Each frame is rendered into an offscreen ARGB bitmap,
 * and the area outside a quarter-ellipse is erased at each of the four corners. The bitmap is then
 * copied onto the real canvas. The corner radii come from two styled attributes in pixels. A view
 * built without attributes uses 5 scaled by screen density.
 */
package com.melberia.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melberia.vcaidan.Styleable;

public class RoundAngleImageView extends ImageView {
	private Paint cornerPaint;
	private int cornerWidth = 5;
	private int cornerHeight = 5;
	private Paint maskPaint;

	public RoundAngleImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, Styleable.RoundAngleImageView);
			// Indices 0 and 1 hold the horizontal and vertical radii. A missing attribute keeps an
			// unscaled 5 pixels, while the no-attribute path gives, say, 5 × 2.0 density = 10
			// pixels.
			cornerWidth = array.getDimensionPixelSize(0, cornerWidth);
			cornerHeight = array.getDimensionPixelSize(1, cornerHeight);
		}
		else {
			float density = context.getResources().getDisplayMetrics().density;
			cornerWidth = (int) (cornerWidth * density);
			cornerHeight = (int) (cornerHeight * density);
		}

		cornerPaint = new Paint();
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setAntiAlias(true);
		// DST_OUT clears destination pixels wherever this paint draws, so the painted corner
		// shapes become transparent; only the colour's alpha matters.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		maskPaint = new Paint();
		maskPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// A fresh bitmap is allocated on every draw and recycled at the end; createBitmap throws
		// for a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);

		super.draw(bitmapCanvas);

		Path leftTop = new Path();
		leftTop.moveTo(0, cornerHeight);
		leftTop.lineTo(0, 0);
		leftTop.lineTo(cornerWidth, 0);
		// Each path runs from the corner along both edges, then back along a quarter of the
		// ellipse inscribed in a box twice the radii, enclosing only the area outside the curve.
		// Here the arc starts at the top (-90°) and sweeps counterclockwise to the left edge.
		leftTop.arcTo(new RectF(0, 0, cornerWidth * 2, cornerHeight * 2), -90f, -90f);
		leftTop.close();
		bitmapCanvas.drawPath(leftTop, cornerPaint);

		Path rightTop = new Path();
		rightTop.moveTo(getWidth(), cornerHeight);
		rightTop.lineTo(getWidth(), 0);
		rightTop.lineTo(getWidth() - cornerWidth, 0);
		// Angles count clockwise from the right: this arc goes from the top to the right edge, the
		// next from bottom to left, the last from right to bottom.
		rightTop.arcTo(new RectF(getWidth() - cornerWidth * 2, 0, getWidth(), 0 + cornerHeight * 2), -90f, 90f);
		rightTop.close();
		bitmapCanvas.drawPath(rightTop, cornerPaint);

		Path leftBottom = new Path();
		leftBottom.moveTo(0, getHeight() - cornerHeight);
		leftBottom.lineTo(0, getHeight());
		leftBottom.lineTo(cornerWidth, getHeight());
		leftBottom.arcTo(new RectF(0, getHeight() - cornerHeight * 2, 0 + (cornerWidth * 2), getHeight()), 90f, 90f);
		leftBottom.close();
		bitmapCanvas.drawPath(leftBottom, cornerPaint);

		Path rightBottom = new Path();
		rightBottom.moveTo(getWidth() - cornerWidth, getHeight());
		rightBottom.lineTo(getWidth(), getHeight());
		rightBottom.lineTo(getWidth(), getHeight() - cornerHeight);
		rightBottom.arcTo(new RectF(getWidth() - cornerWidth * 2, getHeight() - cornerHeight * 2, getWidth(), getHeight()), 0f, 90f);
		rightBottom.close();
		bitmapCanvas.drawPath(rightBottom, cornerPaint);

		// maskPaint has no transfer mode, so the finished bitmap, transparent corners included, is
		// drawn over the canvas normally.
		canvas.drawBitmap(bitmap, 0, 0, maskPaint);
		bitmap.recycle();
	}
}
