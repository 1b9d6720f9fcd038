/*
 * Content observer that debounces changes for the service. Each change drops any queued message 0
 * and queues a fresh one 500 ms later. So changes at 0, 200 and 400 ms yield one message at 900
 * ms.
 */
package com.melberia.vcaidan.ui.common;

import android.database.ContentObserver;
import android.os.Handler;

final class CoreSettingsObserver extends ContentObserver {

    CoreSettingsObserver(CoreService paramCoreService, Handler handler) {
        super(handler);
        this.service = paramCoreService;
    }

    final CoreService service;

    @Override
    public final void onChange(boolean selfChange) {
        // repeated calls will be merged.
        service.handler.removeMessages(0);
        service.handler.sendEmptyMessageDelayed(0, 500);
    }
}
