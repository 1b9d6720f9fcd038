/*
 * Shows the round progress bar and sets it to the download percentage as the image loader reports
 * bytes received.
 */
package com.melberia.utils;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melberia.view.exts.RoundProgressBar;

final class ImageLoadProgressListener implements ImageLoadingProgressListener {
	private final RoundProgressBar progressBar;

	ImageLoadProgressListener(final RoundProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public final void onProgressUpdate(final String imageUri, final View view, final int guid, final int passport) {
		progressBar.setVisibility(View.VISIBLE);
		// guid over passport as a percentage: 512 of 2048 gives 25.
		progressBar.setProgress(Math.round(100f * guid / passport));
	}
}
