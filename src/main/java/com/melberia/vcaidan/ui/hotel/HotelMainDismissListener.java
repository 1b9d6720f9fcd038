/*
 * Closes the dialog given at construction on each click of the view this listener is attached to.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;

final class HotelMainDismissListener implements View.OnClickListener {
    final HotelMainActivity mainActivity;
    private final Dialog dialog;

    HotelMainDismissListener(HotelMainActivity activity, Dialog dialog) {
        mainActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
