/*
 * Timer task that checks connectivity on the timer's thread and posts message 100 to the
 * activity's handler when no network is connected, or 101 otherwise, so the handler does the
 * follow-up work.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.utils.NetworkUtils;

import java.util.TimerTask;

// Timer Task
// Run in a thread
final class CodeNetworkCheckTask extends TimerTask {
    final HotelCodeActivity activity;

    CodeNetworkCheckTask(HotelCodeActivity act) {
        activity = act;
    }

    @Override
    public final void run() {
        if (!NetworkUtils.isAnyNetworkConnected(activity.context)) {
            activity.handler.sendEmptyMessage(100);
        } else {
            activity.handler.sendEmptyMessage(101);
        }
    }
}
