/*
 * Reloads the main activity's notice messages each time this broadcast arrives, without reading
 * the intent.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HotelMainRefreshReceiver extends BroadcastReceiver {
    final HotelMainActivity mainActivity;

    HotelMainRefreshReceiver(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        mainActivity.loadNoticeMessages();
    }
}
