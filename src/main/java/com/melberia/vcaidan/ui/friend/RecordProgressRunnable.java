package com.melberia.vcaidan.ui.friend;

import com.melberia.utils.CommonUtils;

/**
 * Polling loop that advances recordSeconds while recordStatus is 1 and returns once it changes.
 */
final class RecordProgressRunnable implements Runnable {
    final FriendChatsActivity activity;

    RecordProgressRunnable(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CommonUtils.initialize(this.activity.context);
        int ticks = 1;

        while(true) {
            while(this.activity.recordStatus == 1) {
                // recording is limited to 60 seconds
                if(this.activity.recordSeconds < 60.0F) {
                    try {
                        Thread.sleep(100L);
                        // ticks starts at 1, so the first two 100 ms sleeps add nothing. After
                        // that each sleep adds 0.1 s, so one second of sleeps gives 0.8.
                        if(++ticks > 3) {
                            FriendChatsActivity target = this.activity;
                            target.recordSeconds = (float)((double)target.recordSeconds + 0.1D);
                            if(this.activity.recordStatus == 1) {
                                this.activity.elapsedTime = this.activity.recorder.getElapsedSeconds();
                                this.activity.uiHandler.sendEmptyMessage(1);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // At the limit it posts message 0 on every pass, without sleeping, until
                    // recordStatus leaves 1.
                    this.activity.uiHandler.sendEmptyMessage(0);
                }
            }

            return;
        }
    }
}
