/*
 * Clears the shared searchShown flag, then toggles both the option popup and the search bar;
 * clearing the flag lets the load and refresh listeners act again on their next click.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.AppUtil;

final class HotelOrderHideLoadingClickListener implements View.OnClickListener {
    final HotelOrderHomeActivity activity;

    HotelOrderHideLoadingClickListener(HotelOrderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.searchShown = false;
        AppUtil.toggleOptionPopup(this.activity);
        this.activity.toggleSearchBar();
    }
}
