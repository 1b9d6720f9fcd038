/*
 * Lowers the count on the first main-menu entry by one whenever a broadcast arrives, without
 * reading the intent.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.model.Choice;

final class HotelMainDecrementReceiver extends BroadcastReceiver {
    final HotelMainActivity mainActivity;

    HotelMainDecrementReceiver(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int count = ((Choice) mainActivity.mainAdapter.items.get(0)).state;
        // The count never drops below 1 here. A state of 3 becomes 2, but a state of 1 stays 1
        // because 0 fails the check.
        if (count - 1 > 0) {
            ((Choice) mainActivity.mainAdapter.items.get(0)).state = count - 1;
            mainActivity.mainAdapter.notifyDataSetChanged();
        }
    }
}
