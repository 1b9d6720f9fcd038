/*
 * Starts an order search from a button click; the keyboard's search action reaches the same
 * searchOrder call.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

final class HotelOrderSearchClickListener implements View.OnClickListener {
    final HotelOrderHomeActivity activity;

    HotelOrderSearchClickListener(HotelOrderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.searchOrder();
    }
}
