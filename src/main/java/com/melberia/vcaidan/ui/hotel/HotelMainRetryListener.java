/*
 * Retries an order query from a dialog button. It closes the dialog, then calls queryOrderInfo
 * with the tab index and detail flag captured at construction, so the retry repeats the same
 * query.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;

final class HotelMainRetryListener implements View.OnClickListener {
    final HotelMainActivity mainActivity;
    private final Dialog dialog;
    private final int tabIndex;
    private final boolean showDetail;

    HotelMainRetryListener(HotelMainActivity activity, Dialog dialog, int index, boolean detail) {
        mainActivity = activity;
        this.dialog = dialog;
        tabIndex = index;
        showDetail = detail;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        mainActivity.queryOrderInfo(tabIndex, showDetail);
    }
}
