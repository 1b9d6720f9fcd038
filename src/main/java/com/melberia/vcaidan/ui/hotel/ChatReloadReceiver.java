package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChatReloadReceiver extends BroadcastReceiver {
    final HotelChatsActivity activity;

    ChatReloadReceiver(HotelChatsActivity act) {
        activity = act;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every matching broadcast fetches the open conversation's new messages. The intent's content
        // is never read.
        activity.loadMessages(true);
    }
}
