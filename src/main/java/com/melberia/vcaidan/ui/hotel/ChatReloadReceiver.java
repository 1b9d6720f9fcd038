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
        // Every matching broadcast triggers access$4000. The intent's content is never read.
        HotelChatsActivity.access$4000(activity);
    }
}
