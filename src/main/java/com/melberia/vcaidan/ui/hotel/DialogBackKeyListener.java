/*
 * The back key dismisses the dialog on HotelCodeActivity, restarts polling and is reported as
 * handled; every other key returns false and passes through.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Android OS -> OnKey()
final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final HotelCodeActivity activity;

    DialogBackKeyListener(HotelCodeActivity act) {
        activity = act;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean bKeyHandle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.startPolling();
            bKeyHandle = true;
        }
        return bKeyHandle;
    }
}
