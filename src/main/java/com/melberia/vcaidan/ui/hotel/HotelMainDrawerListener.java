/*
 * Ties the main screen's navigation drawer to its content. The back arrow shows only while the
 * drawer is fully open, and the main layout moves in proportion to the slide. Each callback calls
 * its superclass first, and open and close events are logged under the tag "LogD".
 */
package com.melberia.vcaidan.ui.hotel;

import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;

import com.melberia.utils.AnimationHelper;

final class HotelMainDrawerListener extends DrawerLayout.SimpleDrawerListener {
    final HotelMainActivity mainActivity;

    HotelMainDrawerListener(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        Log.d("LogD", "onDrawerClosed");
        // INVISIBLE rather than GONE keeps the arrow's space in the layout while it is hidden.
        mainActivity.backArrowButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        Log.d("LogD", "onDrawerOpened");
        mainActivity.backArrowButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDrawerSlide(View view, float slideOffset) {
        super.onDrawerSlide(view, slideOffset);
        // The slide fraction is divided by the activity's scaleRatio before it moves mainLayout. A
        // half-open drawer (0.5) with a ratio of 2 gives 0.25.
        float offset = slideOffset / mainActivity.scaleRatio;
        AnimationHelper animationHelper = mainActivity.appHelper;
        AnimationHelper.translateIn(mainActivity.mainLayout, offset);
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
    }
}
