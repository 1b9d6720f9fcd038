/*
 * Fills in the printer settings from a chosen scan result and closes the scan dialog.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

final class HotelPrintSetItemClickListener implements AdapterView.OnItemClickListener {
    final HotelPrintSetActivity activity;

    HotelPrintSetItemClickListener(HotelPrintSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.activity.scanDialog.dismiss();
        // Each entry is split on spaces: the first part becomes the IP address, and the third
        // selects the 58 or 80 paper radio. Any other third part leaves both radios unchanged, and
        // the entry needs at least three parts.
        String[] spiltStr = ((String) this.activity.foundPrinterIps.get(position)).split(" ");
        this.activity.ipAddressEdit.setText(spiltStr[0]);
        if (spiltStr[2].equals("纸张类型：58")) {
            this.activity.print58mmRadio.setChecked(true);
        } else if (spiltStr[2].equals("纸张类型：80")) {
            this.activity.print80mmRadio.setChecked(true);
        }
    }
}
