/*
 * Hides the round progress bar on every image loader event, and when loading completes also puts
 * the bitmap into the view.
 */
package com.melberia.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melberia.view.exts.RoundProgressBar;

final class ProgressHidingLoadListener implements ImageLoadingListener {
	private final RoundProgressBar progressBar;

	ProgressHidingLoadListener(final RoundProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		// Hidden even at start; ImageLoadProgressListener makes it visible once progress is
		// reported.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
		// Assumes the target view is an ImageView.
		progressBar.setVisibility(View.GONE);
		((ImageView) view).setImageBitmap(loadedImage);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		progressBar.setVisibility(View.GONE);
	}
}
