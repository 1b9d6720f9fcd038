/*
 * Opens the print settings screen with request code 200, so its result comes back to the pre-print
 * view tagged with that code.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;

final class HotelPrePrintSettingsClickListener implements View.OnClickListener {
    final HotelPrePrintViewActivity activity;

    HotelPrePrintSettingsClickListener(HotelPrePrintViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity.context, HotelPrintSetActivity.class), 200);
    }
}
