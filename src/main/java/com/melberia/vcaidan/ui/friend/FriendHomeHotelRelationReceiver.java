/*
 * On broadcast, copies the "Relationtypes" int extra into the relationTypes of the hotel last
 * tapped in FriendHomeHotelActivity. A missing extra gives -1, and nothing happens if no hotel was
 * tapped yet.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FriendHomeHotelRelationReceiver extends BroadcastReceiver {
    FriendHomeHotelRelationReceiver(FriendHomeHotelActivity activity) {
        this.activity = activity;
    }

    final FriendHomeHotelActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (activity.hotelData != null) {
            activity.hotelData.relationTypes = intent.getIntExtra("Relationtypes", -1);
        }

    }
}
