/*
 * On message 0, shows MainActivity's scan popup unless the "isClickScan" preference is already
 * true; other codes are ignored. The no-argument Handler binds to the constructing thread's
 * Looper.
 */
package com.melberia.vcaidan.ui.common;

import android.os.Handler;
import android.os.Message;

import com.melberia.utils.CommonUtils;

final class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (!CommonUtils.getBoolean(this.activity.context, "isClickScan")) {
                    this.activity.showScanPopup();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
