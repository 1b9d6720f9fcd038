/*
 * Closes the friend account screen on any broadcast it receives; onReceive ignores the context and
 * intent, so only the filter used when registering decides when it fires.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FriendAccountFinishReceiver extends BroadcastReceiver {

    FriendAccountFinishReceiver(final FriendAccountActivity final1) {
        super();
        activity = final1;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }

    final FriendAccountActivity activity;
}
