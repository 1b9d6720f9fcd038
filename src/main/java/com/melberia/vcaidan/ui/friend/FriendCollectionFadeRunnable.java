/*
 * Deferred task that animates two views with a fresh AnimationHelper. The first view fades out
 * using the timing arguments 300 and 0, and the second slides up and out, both started in the same
 * run.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.utils.AnimationHelper;

final class FriendCollectionFadeRunnable implements Runnable {
    FriendCollectionFadeRunnable(FriendCollectionActivity activity, View firstView, View secondView) {
        this.activity = activity;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    final FriendCollectionActivity activity;
    private final View firstView;
    private final View secondView;

    @Override
    public final void run() {
        AnimationHelper animHelper = new AnimationHelper();
        animHelper.fadeOut(firstView, 300L, 0L);
        animHelper.slideUpOut(secondView);
    }
}
