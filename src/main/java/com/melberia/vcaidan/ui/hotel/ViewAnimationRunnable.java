/*
 * Starts two exit animations together when run: firstView fades out through
 * AnimationHelper.fadeOut with the arguments 300 and 0, and secondView slides up and out. A new
 * AnimationHelper is created on each run.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.AnimationHelper;

/**
 * 视图动画渐出
 */
final class ViewAnimationRunnable implements Runnable
{
	final HotelOrderHomeActivity activity;
	private final View firstView;
	private final View secondView;
	
	ViewAnimationRunnable(HotelOrderHomeActivity activity, View firstView, View secondView)
	{
		this.activity = activity;
		this.firstView = firstView;
		this.secondView = secondView;
	}
	
	@Override
	public final void run()
	{
		AnimationHelper helper = new AnimationHelper();
		helper.fadeOut(firstView, 300L, 0L);
		helper.slideUpOut(secondView);
	}
	
}
