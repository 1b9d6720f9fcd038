/*
 * Closes the printer scan dialog on click without changing any printer setting.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

final class HotelPrintSetDismissClickListener implements View.OnClickListener {
    final HotelPrintSetActivity activity;

    HotelPrintSetDismissClickListener(HotelPrintSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.scanDialog.dismiss();
    }
}
