/*
 * Click handler that closes the activity's switch dialog through the activity's own dismissDialog
 * method.
 */
package com.melberia.vcaidan.ui.hotel;

/**
 * 刷新信息。
 */
final class HotelAccountRefreshClickListener implements android.view.View.OnClickListener {
    final HotelAccountActivity activity;

    HotelAccountRefreshClickListener(HotelAccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the dialog without switching.
     */
    @Override
    public final void onClick(android.view.View v) {
        activity.dismissDialog(activity.switchDialog);
    }
}
