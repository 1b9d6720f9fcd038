/*
 * Shows a loaded avatar in the activity's avatar dialog. When the image loader reports a loaded
 * view, the dialog's progress bar is hidden, and the view's drawing-cache bitmap is put into the
 * dialog's enlarged image with a scale-in animation.
 */
package com.melberia.vcaidan.ui.friend;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.melberia.utils.AnimationHelper;
import com.melberia.utils.ImageLoadCallback;
import com.melberia.vcaidan.R;

final class AccountAvatarCallback implements ImageLoadCallback {
	final FriendAccountActivity activity;

	AccountAvatarCallback(FriendAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(ImageView imageView) {
		// A null view means no image arrived, so the dialog keeps showing its progress bar.
		if (imageView != null) {
			activity.avatarDialog.findViewById(R.id.dialog_progressBar)
					.setVisibility(View.GONE);

			ImageView imageDetail = (ImageView) activity.avatarDialog
					.findViewById(R.id.user_head);

			Bitmap loadedImage = imageView.getDrawingCache();

			imageDetail.setImageBitmap(loadedImage);
			new AnimationHelper().showScaleIn(imageDetail);
		}
	}

	@Override
	public void onImageDrawn(ImageView imageView, Drawable result) {

	}
}
