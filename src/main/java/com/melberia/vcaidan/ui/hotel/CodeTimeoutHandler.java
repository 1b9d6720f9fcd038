package com.melberia.vcaidan.ui.hotel;

import android.os.Handler;
import android.os.Message;

import com.melberia.utils.CommonUtils;

final class CodeTimeoutHandler implements Handler.Callback {
    final HotelCodeActivity activity;

    CodeTimeoutHandler(HotelCodeActivity act) {
        activity = act;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Message 100 is ignored. Only 101 checks the elapsed time.
        if (message.what == 100) ; else if (message.what == 101) {
            // Polling stops once 180000 ms (3 minutes) have passed since startTime. Before that,
            // the scan is queried again.
            if (CommonUtils.currentTime() - activity.startTime > 180000L)
                activity.stopPolling();
            else
                activity.queryScanFriends();
        }
        return false;
    }
}
