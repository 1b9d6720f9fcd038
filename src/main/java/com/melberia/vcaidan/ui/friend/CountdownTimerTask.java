/*
 * Drives the bind-waiting countdown from a timer thread, handing all UI work to the activity's
 * handler. With no network it posts message 3. Otherwise it posts message 4 once to send the code,
 * advances secondsLeft and posts message 1 to redraw.
 */
package com.melberia.vcaidan.ui.friend;

import java.util.TimerTask;

import com.melberia.utils.NetworkUtils;

final class CountdownTimerTask extends TimerTask {

    CountdownTimerTask(final FriendBindWaitingMsgActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public final void run() {
        if (!NetworkUtils.isAnyNetworkConnected(activity.context)) {
            activity.handler.sendEmptyMessage(3);
        } else {
            if (!activity.finished) {
                activity.handler.sendEmptyMessage(4);
                activity.finished = true;
            }
            activity.secondsLeft = activity.secondsLeft + 1;
            // Percentage of a 120-second window, for example 30 seconds gives (30 / 120) * 100 =
            // 25.
            activity.state = (int) (((float) activity.secondsLeft / 120F) * 100F);
            activity.handler.sendEmptyMessage(1);
        }
    }

    final FriendBindWaitingMsgActivity activity;
}
