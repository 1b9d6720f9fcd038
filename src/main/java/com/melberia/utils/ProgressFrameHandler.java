/*
 * Runs the loading indicator on the handler's thread, reading all state from LoadingNavHelper's
 * static fields. Message 0 draws one frame and reschedules itself, 2 makes the view visible and
 * slides it, and 1 cancels frames, hides the view and clears the thread fields.
 */
package com.melberia.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melberia.vcaidan.R;

final class ProgressFrameHandler implements Handler.Callback {

	@Override
	public final boolean handleMessage(Message message) {
		switch (message.what) {
			case 0: {
				// Crops the current frame from the sheet at x = frameIndex * frameWidth.
				Bitmap bitmap = Bitmap.createBitmap(LoadingNavHelper.progressState.bitmap,
						LoadingNavHelper.progressState.frameIndex * LoadingNavHelper.progressState.frameWidth, 0,
						LoadingNavHelper.progressState.frameWidth, LoadingNavHelper.progressState.frameHeight);

				LoadingNavHelper.progressState.imageView.setImageBitmap(bitmap);
				LoadingNavHelper.progressState.frameIndex++;
				// Wraps when the next frame would pass the sheet's right edge; with a 200-pixel
				// sheet and 100-pixel frames the index runs 0, 1, 0, 1.
				if ((LoadingNavHelper.progressState.frameIndex + 1)
						* LoadingNavHelper.progressState.frameWidth > LoadingNavHelper.progressState.bitmap.getWidth()) {
					LoadingNavHelper.progressState.frameIndex = 0;
				}

				// hideProgress sets GONE, so the loop stops here instead of scheduling another
				// frame.
				if (LoadingNavHelper.progressState.imageView.getVisibility() == View.GONE) {
					LoadingNavHelper.handler.sendEmptyMessage(1);
					break;
				}

				LoadingNavHelper.handler.sendEmptyMessageDelayed(0, LoadingNavHelper.progressState.frameDelay);
				break;
			}

			case 1:
				DialogHelper.placeholder();
				LoadingNavHelper.handler.removeMessages(0);
				LoadingNavHelper.hideProgress();
				// Clearing these makes SlideInAnimationListener send 1 instead of repeating the
				// slide animation.
				if (LoadingNavHelper.progressThread != null) {
					LoadingNavHelper.progressThread = null;
				}
				if (LoadingNavHelper.progressRunnable != null) {
					LoadingNavHelper.progressRunnable = null;
				}
				break;

			case 2:
				Animation slideInAnim = AnimationUtils.loadAnimation(LoadingNavHelper.progressState.context, R.anim.hori_circulation_left2right);
				ImageView imageView = LoadingNavHelper.progressState.imageView;
				imageView.setVisibility(View.VISIBLE);
				imageView.startAnimation(slideInAnim);
				slideInAnim.setAnimationListener(new SlideInAnimationListener());
				break;
		}

		return false;
	}
}
