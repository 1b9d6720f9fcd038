package com.melberia.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.f.a_2;

/**
 * marker is always null, so b and c do nothing.
 */
final class ImageLoadCallbackAdapter implements a_2 {
	private final EmptyMarker marker = null;
	private final BitmapReadyCallback callback;
	private final int mode;

	ImageLoadCallbackAdapter(final BitmapReadyCallback callback,
			final int mode) {
		this.callback = callback;
		this.mode = mode;
	}

	@Override
	public final void a() {}

	@Override
	public final void a(final View view, final Bitmap loadedImage) {
		if (callback != null) {
			// The callback runs before any cropping and may receive null.
			callback.onBitmapReady(loadedImage);
		}
		// Mode 0 replaces the loader's image with a circle-cropped copy; other modes leave the
		// loader's own display.
		if (mode == 0) {
			if (loadedImage != null) {
				final Bitmap bitmap = BitmapUtil.circleCrop(loadedImage);
				((ImageView) view).setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public final void b() {
		if (marker != null) {
			EmptyMarker current = marker;
		}
	}

	@Override
	public final void c() {
		if (marker != null) {
			EmptyMarker current = marker;
		}
	}
}
