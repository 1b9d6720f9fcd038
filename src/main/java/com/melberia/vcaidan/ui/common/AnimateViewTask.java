/*
 * Runnable that animates two views out together when it runs. The first view fades out through
 * AnimationHelper.fadeOut with the arguments 300 and 0, and the second slides up out of view.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

import com.melberia.utils.AnimationHelper;

final class AnimateViewTask implements Runnable {
    private final View view;
    private final View secondView;

    final MainActivity activity;
    
    AnimateViewTask(MainActivity mainactivity, View view1, View view2) {
        activity = mainactivity;
        view = view1;
        secondView = view2;
    }

    @Override
    public final void run() {
        AnimationHelper animationHelper = new AnimationHelper();
        animationHelper.fadeOut(view, 300L, 0L);
        animationHelper.slideUpOut(secondView);
    }
}
