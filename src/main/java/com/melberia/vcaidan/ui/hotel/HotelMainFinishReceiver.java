/*
 * Finishes the main activity whenever this receiver's broadcast arrives, regardless of the
 * intent's contents.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HotelMainFinishReceiver extends BroadcastReceiver {
    final HotelMainActivity mainActivity;

    HotelMainFinishReceiver(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        mainActivity.finish();
    }
}
