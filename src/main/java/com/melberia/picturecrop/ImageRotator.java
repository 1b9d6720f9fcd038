package com.melberia.picturecrop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Turns and crops pictures for the picture chooser and the chat screens. */
public final class ImageRotator {

	/** The bitmap turned clockwise by degrees. */
	public static Bitmap rotate(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Other name of rotate. */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		return rotate(bitmap, degrees);
	}

	/** The middle of the bitmap with the aspect of width x height, scaled to exactly that size. */
	public static Bitmap crop(Bitmap bitmap, int width, int height) {
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int w = Math.min(bitmap.getWidth(), Math.round(width / scale));
		int h = Math.min(bitmap.getHeight(), Math.round(height / scale));
		Bitmap middle = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
		return Bitmap.createScaledBitmap(middle, width, height, true);
	}
}
