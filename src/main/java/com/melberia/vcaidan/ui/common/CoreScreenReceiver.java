/*
 * Broadcast receiver that, on each received intent, cancels any pending run of the service's
 * delayed sync task. It schedules no new run, so the sync waits until something posts the task
 * again.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.utils.DialogHelper;

final class CoreScreenReceiver extends BroadcastReceiver {

    CoreScreenReceiver(CoreService coreService) {
        service = coreService;
    }

    final CoreService service;

    @Override
    public final void onReceive(Context context, Intent paramIntent) {
        // cancel the pending delayed sync
        DialogHelper.placeholder();
        service.delayHandler.removeCallbacks(service.delayedSyncTask);
    }
}
