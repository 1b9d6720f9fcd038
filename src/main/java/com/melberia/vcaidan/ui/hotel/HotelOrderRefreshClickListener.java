/*
 * Sets searchShown and toggles the option popup only when the flag was false, so further clicks do
 * nothing until HotelOrderHideLoadingClickListener clears the flag and toggles the popup back.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.AppUtil;

final class HotelOrderRefreshClickListener implements View.OnClickListener {
    final HotelOrderHomeActivity activity;

    HotelOrderRefreshClickListener(HotelOrderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!this.activity.searchShown) {
            this.activity.searchShown = true;
            AppUtil.toggleOptionPopup(this.activity);
        }
    }
}
