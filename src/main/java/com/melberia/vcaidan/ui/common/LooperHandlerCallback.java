/*
 * On ServiceLooperThread's background Looper, message 0 runs CoreService.syncContacts off the main
 * thread, and other codes are ignored; returning false lets Handler.handleMessage still run.
 */
package com.melberia.vcaidan.ui.common;

import android.os.Handler;
import android.os.Message;

final class LooperHandlerCallback implements Handler.Callback {
    final ServiceLooperThread looperThread;

    LooperHandlerCallback(ServiceLooperThread looperThread) {
        this.looperThread = looperThread;
    }

    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                looperThread.service.syncContacts();
                break;
        }
        return false;
    }
}
