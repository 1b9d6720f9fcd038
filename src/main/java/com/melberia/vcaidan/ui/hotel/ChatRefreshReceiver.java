/*
 * Broadcast receiver that asks HotelChatsActivity to refresh its session list on every intent it
 * receives, without reading the intent's contents.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChatRefreshReceiver extends BroadcastReceiver {
    final HotelChatsActivity activity;

    ChatRefreshReceiver(HotelChatsActivity act) {
        activity = act;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.refreshSessions();
    }
}
