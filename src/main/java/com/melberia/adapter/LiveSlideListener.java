/*
 * Keeps one swipeable row open at a time. Any state change on another row closes the row stored in
 * AppUtil.mapLocation, state 2 records the changed row there, and the state is copied to
 * slideState.
 */
package com.melberia.adapter;

import android.view.View;

import com.melberia.utils.AppUtil;
import com.melberia.view.exts.MapLocation;
import com.melberia.view.exts.SlideListener;

final class LiveSlideListener implements SlideListener {
  private final MapLocation slideView;

  LiveSlideListener(LiveListAdapter paramLiveHolder, MapLocation paramSlideView) {
    this.slideView = paramSlideView;
  }

  @Override
  public void onSlideStateChanged(View view, int state){
    if ((AppUtil.mapLocation != null) && (AppUtil.mapLocation != view)){
    	AppUtil.mapLocation.close();
    }
    if (state == 2){
    	AppUtil.mapLocation = ((MapLocation)view);
    }
    this.slideView.slideState = state;
  }
}
