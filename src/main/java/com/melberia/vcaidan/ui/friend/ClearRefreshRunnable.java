/*
 * Lets code that takes a Runnable start a message-list query on FriendChatsActivity; it holds no
 * state besides the activity.
 */
package com.melberia.vcaidan.ui.friend;

final class ClearRefreshRunnable implements Runnable {
    final FriendChatsActivity activity;

    ClearRefreshRunnable(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Counterpart of RefreshReceiver: calls queryMsgList with false.
        this.activity.queryMsgList(false);
    }
}
