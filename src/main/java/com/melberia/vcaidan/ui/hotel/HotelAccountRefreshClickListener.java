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
     * Requests account info again directly, without the network check or state reset the retry
     * path does.
     */
    @Override
    public final void onClick(android.view.View v) {
        HotelAccountActivity.requestAccountInfo(activity, activity.switchDialog);
    }
}
