package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast it receives calls queryMsgList with true; the intent's contents are not read.
 */
final class RefreshReceiver extends BroadcastReceiver {
    final FriendChatsActivity activity;

    RefreshReceiver(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.queryMsgList(true);
    }
}
