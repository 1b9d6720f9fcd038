/*
 * Finishes the FriendHomeHotelActivity given at construction whenever the view this listener is
 * attached to is clicked.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FriendHomeHotelBackClickListener implements View.OnClickListener {
    FriendHomeHotelBackClickListener(FriendHomeHotelActivity activity) {
        this.activity = activity;
    }

    final FriendHomeHotelActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
