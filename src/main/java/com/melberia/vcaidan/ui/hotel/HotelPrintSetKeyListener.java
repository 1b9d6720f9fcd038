package com.melberia.vcaidan.ui.hotel;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the back key on the print settings dialog by returning true for it, so back does not
 * close the dialog; other keys return false and get default handling.
 */
final class HotelPrintSetKeyListener implements DialogInterface.OnKeyListener {
    final HotelPrintSetActivity activity;

    HotelPrintSetKeyListener(HotelPrintSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
