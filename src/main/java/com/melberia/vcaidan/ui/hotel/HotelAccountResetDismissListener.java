/*
 * Dismiss handler for the reset dialog: it dismisses the given dialog if there is one and sets the
 * activity's busy flag back to false.
 */
package com.melberia.vcaidan.ui.hotel;

/**
 * 对话框关闭。
 */
final class HotelAccountResetDismissListener implements android.content.DialogInterface.OnDismissListener {
    final HotelAccountActivity activity;

    HotelAccountResetDismissListener(HotelAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.busy = false;
    }
}
