/*
 * Shows the order's print count from a broadcast; for a printCount of 3 the label reads the fixed
 * prefix followed by 3, and a missing extra (-1) leaves the label unchanged.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HotelPrePrintCountReceiver extends BroadcastReceiver {
    final HotelPrePrintViewActivity activity;

    HotelPrePrintCountReceiver(HotelPrePrintViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int printCount = intent.getIntExtra("printCount", -1);
        if (printCount != -1) {
            this.activity.printCountText.setText("本单打印次数：" + String.valueOf(printCount));
        }
    }
}
