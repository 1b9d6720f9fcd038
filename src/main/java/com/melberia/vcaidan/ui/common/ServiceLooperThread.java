/*
 * Gives a thread its own Looper and stores a Handler for it in service.handler, which stays unset
 * until this has run.
 */
package com.melberia.vcaidan.ui.common;

import android.os.Handler;
import android.os.Looper;

final class ServiceLooperThread implements Runnable {
    final CoreService service;

    ServiceLooperThread(CoreService service) {
        this.service = service;
    }

    public final void run() {
        Looper.prepare();
        service.handler = new Handler(new LooperHandlerCallback(this));
        Looper.loop();
    }
}
