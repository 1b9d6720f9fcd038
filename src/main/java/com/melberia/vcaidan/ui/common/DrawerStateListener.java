/*
 * Reacts to drawer events. Both closing and opening make the back arrow view invisible. While the
 * drawer slides, the main layout is moved in step with the slide offset, scaled by the activity's
 * screen ratio. Every event is also logged under the "LogD" tag.
 */
package com.melberia.vcaidan.ui.common;

import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;

final class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    final MainActivity activity;
    
    DrawerStateListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onDrawerClosed(View view) {
    	super.onDrawerClosed(view);
    	Log.d("LogD", "onDrawerClosed");
    	activity.backArrowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onDrawerOpened(View view) {
    	super.onDrawerOpened(view);
    	Log.d("LogD", "onDrawerOpened");
        activity.backArrowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onDrawerSlide(View view, float f) {
    	super.onDrawerSlide(view, f);
    	// DrawerLayout reports the offset from 0 (closed) to 1 (fully open). Dividing by
    	// screenRatio scales it before translateIn, for example an offset of 0.5 with a ratio of 2
    	// passes 0.25.
    	Log.d("LogD", "onDrawerSlide："+ f);
    	(activity.animationHelper).translateIn(activity.mainLayout, f/activity.screenRatio);
    }

    @Override
    public final void onDrawerStateChanged(int i) {
    	super.onDrawerStateChanged(i);
    	Log.d("LogD", "onDrawerStateChanged："+ i);
    	//	i=1 正在拖动, i=2 正在滑动, i=0 彻底解除.
    }

}
