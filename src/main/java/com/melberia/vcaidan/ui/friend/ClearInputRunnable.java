package com.melberia.vcaidan.ui.friend;

final class ClearInputRunnable implements Runnable {
    final FriendChatsActivity activity;

    ClearInputRunnable(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Does nothing when statusText is null; otherwise clears it and asks for the last-online date.
        if(this.activity.statusText != null) {
            this.activity.statusText.setText("");
            this.activity.queryLastOnlineDate();
        }

    }
}
