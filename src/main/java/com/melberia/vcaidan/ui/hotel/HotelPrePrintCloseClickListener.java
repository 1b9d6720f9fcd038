/*
 * Closes the pre-print view when the close button is clicked; no result is set here.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

final class HotelPrePrintCloseClickListener implements View.OnClickListener {
    final HotelPrePrintViewActivity activity;

    HotelPrePrintCloseClickListener(HotelPrePrintViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
