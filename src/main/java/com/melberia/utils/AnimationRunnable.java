package com.melberia.utils;

import android.view.View;

/**
 * Posted after the praise "+1" has risen: slides the view out and hides it.
 */
public final class AnimationRunnable implements Runnable {
	private final AnimationHelper helper;
	private final View view;

	public AnimationRunnable(AnimationHelper helper, View view) {
		this.helper = helper;
		this.view = view;
	}

	@Override
	public final void run() {
		helper.slideUpOut(view);
	}
}
