/*
 * Starts a background contact sync on a new thread for every handler message, whatever its
 * contents.
 */
package com.melberia.vcaidan.ui.common;

import android.os.Handler;
import android.os.Message;

final class SyncHandlerCallback implements Handler.Callback {
    final MainActivity activity;

    SyncHandlerCallback(MainActivity activity) { this.activity = activity; }

    @Override
    public boolean handleMessage(Message message) {
        new Thread(new ContactsSyncRunnable(this)).start();
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
