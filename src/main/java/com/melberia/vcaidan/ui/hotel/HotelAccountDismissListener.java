/*
 * Dismiss handler for an account dialog that dismisses the dialog it receives and then resets the
 * activity's busy flag.
 */
package com.melberia.vcaidan.ui.hotel;

/**
 * 对话框关闭。
 */
final class HotelAccountDismissListener implements android.content.DialogInterface.OnDismissListener {
    final HotelAccountActivity activity;

    HotelAccountDismissListener(HotelAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Runs however the dialog was closed, so busy is cleared on every dismissal.
        activity.busy = false;
    }
}
