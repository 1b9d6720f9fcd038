/*
 * Builds the NFC message pushed from the receivables screen. It holds one record of the app's own
 * MIME type. Its payload joins a fixed prefix, the cached shop's item name, the shop ID and the
 * entered amount with "@" separators.
 */
package com.melberia.vcaidan.ui.hotel;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.text.format.Time;

import com.melberia.utils.AppUtil;

final class HotelReceivablesNdefMessageCreator implements NfcAdapter.CreateNdefMessageCallback {
    final HotelReceivablesActivity activity;

    HotelReceivablesNdefMessageCreator(HotelReceivablesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final NdefMessage createNdefMessage(NfcEvent event) {
        new Time().setToNow();
        String text = "HRA@" + AppUtil.cachedShop.itemName + "@" + AppUtil.cachedShop.id + "@" + this.activity.amount;
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        NdefMessage msg = new NdefMessage(new NdefRecord[]{HotelReceivablesActivity.createNdefRecord("application/com.melberia.vcaidan", text.getBytes())});
        return msg;
    }
}
