/*
 * Closes the order home screen when its broadcast arrives; the context and intent are ignored, so
 * any broadcast this receiver gets finishes the screen.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HotelOrderFinishReceiver extends BroadcastReceiver {
    final HotelOrderHomeActivity activity;

    HotelOrderFinishReceiver(HotelOrderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
