package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * "From the album" in the room picture dialog: closes the dialog and lets the user pick a picture;
 * it comes back to HotelEditRoomsDetailActivity with request code 101 and is cropped there.
 */
final class RoomsGalleryPickClickListener implements View.OnClickListener {
	final RoomsImagePickClickListener activity;

	RoomsGalleryPickClickListener(RoomsImagePickClickListener roomsImagePickClickListener) {
		this.activity = roomsImagePickClickListener;
	}

	@Override
	public final void onClick(View paramView) {
		activity.activity.loadingDialog.dismiss();
		activity.activity.startActivityForResult(
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
	}
}
