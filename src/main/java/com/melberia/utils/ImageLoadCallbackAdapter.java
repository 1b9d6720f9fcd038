/*
 * Adapts the image loader's listener events to a BitmapReadyCallback. When loading completes, the
 * bitmap goes to the callback first and then, in mode 0, a circle-cropped copy replaces the view's
 * image. Start events are ignored.
 */
package com.melberia.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * marker is always null, so a failed or cancelled load does nothing.
 */
final class ImageLoadCallbackAdapter implements ImageLoadingListener {
	private final EmptyMarker marker = null;
	private final BitmapReadyCallback callback;
	private final int mode;

	ImageLoadCallbackAdapter(final BitmapReadyCallback callback,
			final int mode) {
		this.callback = callback;
		this.mode = mode;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {}

	@Override
	public final void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
		// The callback receives the loaded, uncropped bitmap, and may receive null if the loader
		// delivers none.
		if (callback != null) {
			callback.onBitmapReady(loadedImage);
		}
		// mode is the resid passed to BitmapUtil.displayImage; only 0 triggers the crop, and the
		// view is assumed to be an ImageView.
		if (mode == 0) {
			if (loadedImage != null) {
				final Bitmap bitmap = BitmapUtil.circleCrop(loadedImage);
				((ImageView) view).setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (marker != null) {
			EmptyMarker current = marker;
		}
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		if (marker != null) {
			EmptyMarker current = marker;
		}
	}
}
