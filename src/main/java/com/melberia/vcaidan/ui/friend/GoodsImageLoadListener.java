/*
 * Handles completion of a goods picture load. It hides the progress bar and stores the loaded
 * view's uri tag on the activity as extraText, which ShareGoodsClickListener later passes to the
 * share dialog. It then either shows a default picture or widens the ImageView to the screen
 * width. onImageDrawn does nothing.
 */
package com.melberia.vcaidan.ui.friend;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.ImageLoadCallback;
import com.melberia.vcaidan.R;

final class GoodsImageLoadListener implements ImageLoadCallback {
	GoodsImageLoadListener(FriendSelectGoodsActivity activity,
												 ProgressBar progressBar,
												 String url,
												 ImageView imageView,
												 DisplayMetrics dm) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.url = url;
		this.imageView = imageView;
		this.dm = dm;
	}

	@Override
	public final void onImageLoaded(ImageView iv) {
		// A null view means there is nothing to update, so even the progress bar stays visible.
		if (iv == null) return;
		progressBar.setVisibility(View.GONE);
		activity.extraText = iv.getTag(R.id.uri_path)
			.toString();
		if (CommonUtils.isEmpty(activity.extraText)) {
			if (url.startsWith("http://192.168"))
				imageView
					.setImageResource(R.drawable.brows_goodsdetail_local_default_picture);
			else imageView
					.setImageResource(R.drawable.brows_goodsdetail_default_picture);
		} else {
			final float f = (float) imageView.getDrawable().getMinimumWidth();
			final float h = (float) imageView.getDrawable().getMinimumHeight();
			final float s = (float) dm.widthPixels;
			// Only images narrower than the screen are scaled, keeping the aspect ratio: a 400x300
			// drawable on a 1080-pixel-wide screen gets a minimum size of 1080 by 810.
			if (f < s) {
				imageView.setMinimumWidth((int) (s));
				imageView.setMinimumHeight((int) (s / f * h));
			}
		}
	}

	@Override
	public final void onImageDrawn(ImageView view, Drawable drawable) {
	}

	final FriendSelectGoodsActivity activity;
	private final ProgressBar progressBar;
	private final ImageView imageView;
	private final DisplayMetrics dm;
	private final String url;
}
