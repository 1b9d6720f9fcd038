/*
 * After an NFC push completes, posts message 1 to the activity's handler, so
 * HotelReceivablesHandler shows the toast on that handler's thread instead of the callback's.
 */
package com.melberia.vcaidan.ui.hotel;

import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

final class HotelReceivablesNdefPushListener implements NfcAdapter.OnNdefPushCompleteCallback {
    final HotelReceivablesActivity activity;

    HotelReceivablesNdefPushListener(HotelReceivablesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNdefPushComplete(NfcEvent event) {
        this.activity.handler.obtainMessage(1).sendToTarget();
    }
}
