/*
 * Toggles the search bar only while searchShown is false and then sets the flag, so repeated
 * clicks toggle it once until another listener clears the flag.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

final class HotelOrderLoadClickListener implements View.OnClickListener {
    final HotelOrderHomeActivity activity;

    HotelOrderLoadClickListener(HotelOrderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!this.activity.searchShown) {
            this.activity.toggleSearchBar();
            this.activity.searchShown = true;
        }
    }
}
