/*
 * Shows a long toast on the receivables screen when message 1 arrives, as
 * HotelReceivablesNdefPushListener posts after an NFC push; other message codes do nothing.
 */
package com.melberia.vcaidan.ui.hotel;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class HotelReceivablesHandler extends Handler {
    final HotelReceivablesActivity activity;

    HotelReceivablesHandler(HotelReceivablesActivity hotelReceivablesActivity) {
        this.activity = hotelReceivablesActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The 1 passed as the duration is Toast.LENGTH_LONG.
                Toast.makeText(this.activity.getApplicationContext(), "Message sent!", 1).show();
            default:
        }
    }
}
