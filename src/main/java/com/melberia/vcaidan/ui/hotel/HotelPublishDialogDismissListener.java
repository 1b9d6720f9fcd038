/*
 * Closes the publish screen's date dialog without storing the picked date, so startDate and
 * endDate keep their values.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

final class HotelPublishDialogDismissListener implements View.OnClickListener {
    final HotelPublishActivity activity;

    HotelPublishDialogDismissListener(HotelPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.dateDialog.dismiss();
    }
}
