/*
 * Brings the main screen back to tab 0 on broadcast, then queues message 0 on the activity's
 * handler to arrive 200 ms later.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收延时刷新界面广播
 */
final class DelayedRefreshReceiver extends BroadcastReceiver {
    final MainActivity activity;

    DelayedRefreshReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tab switch happens only when needed, but the delayed message is posted either way.
        if(activity.currentTab!=0) {
            activity.switchTab(0);
        }
        activity.handler.sendEmptyMessageDelayed(0, 200);
    }
}
