/*
 * Broadcast receiver that reacts to each received intent in two steps. It triggers a delayed sync
 * through DialogHelper, then re-arms the service's delayed sync task to run 30 seconds later.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.utils.AppUtil;
import com.melberia.utils.DialogHelper;

final class CoreNetworkReceiver extends BroadcastReceiver {

    CoreNetworkReceiver(CoreService coreService) {
        service = coreService;
    }

    final CoreService service;

    @Override
    public final void onReceive(Context context, Intent paramIntent) {
        // schedule a delayed sync
        DialogHelper.placeholder();
        DialogHelper.syncWithDelay(context);
        // Removing before posting means repeated broadcasts restart the 30-second wait instead of
        // stacking several runs of the task.
        service.delayHandler.removeCallbacks(service.delayedSyncTask);
        service.delayHandler.postDelayed(service.delayedSyncTask, 30000L);
    }
}
