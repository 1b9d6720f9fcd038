/*
 * Closes the publish screen when its broadcast arrives; the intent's contents are ignored.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HotelPublishFinishReceiver extends BroadcastReceiver {
    final HotelPublishActivity activity;

    HotelPublishFinishReceiver(HotelPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
