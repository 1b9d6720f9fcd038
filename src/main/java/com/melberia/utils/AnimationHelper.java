/*
 * Starts view animations that bring a view in or take it out, through shared setup that applies a
 * decelerate interpolator, a duration and a start delay. The entry animations are static: they
 * make the view VISIBLE and start at once. The exit animations are instance methods, because each
 * one attaches a HideOnAnimationEnd listener built from this helper and the target view before
 * starting.
 */
package com.melberia.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 单个显示框的动画效果辅助类
 */
public final class AnimationHelper {
	public final int enterStyle = 0x1;
	public final int exitStyle = 0x2;
	public final int unsetValue = -1;
	public final int zeroValue = 0;
	public final int stepOne = 0x1;
	public final int stepTwo = 0x2;
	public final int stepThree = 0x3;
	public final int stepFour = 0x4;
	public final int stepFive = 0x5;
	public final int stepSix = 0x6;
	public final int stepSeven = 0x7;
	
	public static void showScaleIn(View viewToAnimate) {
        // Scales both axes from 0 to full size, pivoting at half the parent's width and height,
        // over 400 ms with no delay.
        ScaleAnimation scale = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		startAnimation(viewToAnimate, scale, 400, 0);
    }

    public static void translateIn(View v, float offsetX) {
        // From-X and to-X are both offsetX times the view's own width, so nothing moves over time.
        // With duration 0 and fill-after, the view jumps and stays shifted; offsetX -1 puts it one
        // width to the left. Y is unchanged, and unlike the other entry methods this one does not
        // touch visibility or the interpolator.
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsetX, Animation.RELATIVE_TO_SELF, offsetX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translate.setDuration(0);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        v.startAnimation(animationSet);
    }
	
	public static void fadeIn(View aniShowView, long fadeInDuration, long startDelay) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        startAnimation(aniShowView, fadeIn, fadeInDuration, startDelay);
    }
	
	public static void startAnimation(View v, Animation anim, long duration, long startDelay) {
        configureAnimation(anim, duration, startDelay);
        // Visibility is set before starting so that a hidden view is drawn while the animation
        // runs.
        v.setVisibility(View.VISIBLE);
        v.startAnimation(anim);
    }

    private static void configureAnimation(Animation anim, long duration, long startDelay) {
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        anim.setStartOffset(startDelay);
    }

	public static void slideDownIn(View aniShowView) {
        // Both X offsets are 0, so only Y moves: the view goes from half its own height above its
        // place back to its place while alpha goes from 0 to 1, over 300 ms. A 200 px tall view
        // starts 100 px higher.
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translate);
        animationSet.addAnimation(fadeIn);
		
		startAnimation(aniShowView, animationSet, 300, 0);
    }

	public static void slideInFromRight(View aniShowView, long duration, long delay) {
        // X stays at 0, so the motion is vertical. The view rises from half its own height below
        // its place to its place while fading in, using the caller's duration and delay.
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translate);
        animationSet.addAnimation(fadeIn);
		
		startAnimation(aniShowView, animationSet, duration, delay);
    }
	
	public final void fadeOut(View aniHideView, long fadeOutDuration, long startDelay) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        animateOut(aniHideView, fadeOut, fadeOutDuration, startDelay);
    }

    public final void animateOut(View aniHideView, Animation anim, long duration, long startDelay) {
        configureAnimation(anim, duration, startDelay);
        // Unlike startAnimation, this leaves visibility alone; what happens at the end is left to
        // the HideOnAnimationEnd listener.
        anim.setAnimationListener(new HideOnAnimationEnd(this, aniHideView));
        aniHideView.startAnimation(anim);
    }

    public final void slideUpOut(View aniHideView) {
        // Mirror of slideDownIn: the view moves from its place to half its own height above while
        // fading from 1 to 0, over 300 ms.
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translate);
        animationSet.addAnimation(fadeOut);
		
		animateOut(aniHideView, animationSet, 300, 0);
    }
}
