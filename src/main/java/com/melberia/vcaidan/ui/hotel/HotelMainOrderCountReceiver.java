/*
 * Sets the first main-menu entry's count from the broadcast's "Count" extra and redraws the list.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.model.Choice;

final class HotelMainOrderCountReceiver extends BroadcastReceiver {
    final HotelMainActivity mainActivity;

    HotelMainOrderCountReceiver(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A missing extra yields 0, so such a broadcast resets the count instead of leaving it
            // as it was.
            int count = intent.getIntExtra("Count", 0);
            ((Choice) mainActivity.mainAdapter.items.get(0)).state = count;
            mainActivity.mainAdapter.notifyDataSetChanged();
        }
    }
}
