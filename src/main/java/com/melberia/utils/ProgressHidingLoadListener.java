package com.melberia.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.f.a_2;
import com.melberia.view.exts.RoundProgressBar;

/**
 * Hides the progress bar on every loader callback. On completion it also sets the loaded image
 * itself.
 */
final class ProgressHidingLoadListener implements a_2 {
	private final RoundProgressBar progressBar;

	ProgressHidingLoadListener(final RoundProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public final void a() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void a(final View view, final Bitmap loadedImage) {
		// The loader's target view must be an ImageView, or this cast throws.
		progressBar.setVisibility(View.GONE);
		((ImageView) view).setImageBitmap(loadedImage);
	}

	@Override
	public final void b() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void c() {
		progressBar.setVisibility(View.GONE);
	}
}
