/*
 * Mutable animation state shared through SpiritWindow: frame strip, frame size, current index,
 * delay, target view and context.
 */
package com.melberia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

final class SpiritState {
	public int frameWidth;
	public Bitmap bitmap;
	public int frameIndex;
	public ImageView imageView;
	public int frameDelay;
	public Context context;
	public int frameHeight;
}
