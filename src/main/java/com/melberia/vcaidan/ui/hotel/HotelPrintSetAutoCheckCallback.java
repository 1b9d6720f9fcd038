/*
 * Runs the print settings' automatic check once the user confirms the dialog, passing null in
 * place of a view.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.utils.ConfirmListener;

final class HotelPrintSetAutoCheckCallback implements ConfirmListener {
    final HotelPrintSetActivity activity;

    HotelPrintSetAutoCheckCallback(HotelPrintSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.autoCheck(null);
    }
}
