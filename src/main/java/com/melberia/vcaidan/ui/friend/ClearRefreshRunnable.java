package com.melberia.vcaidan.ui.friend;

final class ClearRefreshRunnable implements Runnable {
    final FriendChatsActivity activity;

    ClearRefreshRunnable(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Counterpart of RefreshReceiver: calls access$2600 with false.
        FriendChatsActivity.access$2600(this.activity, false);
    }
}
