/*
 * Makes the editor's progressBar INVISIBLE once an image has loaded into a non-null view;
 * INVISIBLE keeps the bar's space in the layout. The drawn-image callback does nothing.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melberia.utils.ImageLoadCallback;

/**
 * 加载图片后的回调
 */
final class RoomsImageLoadCallback implements ImageLoadCallback {

	final HotelEditRoomsDetailActivity activity;

	RoomsImageLoadCallback(
			HotelEditRoomsDetailActivity paramHotelEditRoomsDetailActivity) {
		this.activity = paramHotelEditRoomsDetailActivity;
	}

	@Override
	public final void onImageLoaded(ImageView paramImageView) {
		if (paramImageView != null) {
			 this.activity.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onImageDrawn(ImageView paramImageView, Drawable paramDrawable) {
	}
}
