/*
 * Loops the slide animation: each end posts message 2 again while the progress thread fields are
 * set, and message 1 once they are cleared.
 */
package com.melberia.utils;

import android.view.animation.Animation;

final class SlideInAnimationListener implements Animation.AnimationListener {

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (LoadingNavHelper.progressThread != null && LoadingNavHelper.progressRunnable != null) {
			LoadingNavHelper.handler.sendEmptyMessage(2);
			return;
		}

		LoadingNavHelper.handler.sendEmptyMessage(1);
	}
}
