/*
 * Calls DialogHelper.syncIfOnline and then reposts itself on the service's delayHandler, so once
 * posted it repeats every 30 seconds until removed.
 */
package com.melberia.vcaidan.ui.common;

import com.melberia.utils.DialogHelper;

final class HeartbeatRunnable implements Runnable {
    final CoreService service;

    HeartbeatRunnable(CoreService service) {
        this.service = service;
    }

    public final void run() {
        DialogHelper.syncIfOnline(service.context, false);
        service.delayHandler.postDelayed(this, 30000);
    }

}
