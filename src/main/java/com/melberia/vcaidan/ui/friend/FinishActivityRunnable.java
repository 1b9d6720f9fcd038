/*
 * Finishes the bind-waiting activity when run, so posting it to a handler closes that screen
 * later.
 */
package com.melberia.vcaidan.ui.friend;

final class FinishActivityRunnable implements Runnable {

    FinishActivityRunnable(final FriendBindWaitingMsgActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public final void run() {
        activity.finish();
    }

    final FriendBindWaitingMsgActivity activity;
}
