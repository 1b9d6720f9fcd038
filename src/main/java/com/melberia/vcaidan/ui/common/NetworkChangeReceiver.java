/*
 * On a connectivity change, checks the network through NetworkUtils.ensureConnected and broadcasts
 * the result as the "Available" extra under "MSG.didChangeNetworkState". When connected, it clears
 * AppUtil.endDate, calls DialogHelper.syncWithDelay, schedules service.delayedSyncTask 30 seconds
 * out and resumes push work. When disconnected, it cancels the pending sync and dismisses the
 * loading dialog.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.NetworkUtils;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final CoreService service;

    NetworkChangeReceiver(CoreService service) {
        this.service = service;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            DialogHelper.placeholder();
            Intent isNetworkAvailableIntent = new Intent();
            if (NetworkUtils.ensureConnected(service.context)) {
                DialogHelper.placeholder();
                isNetworkAvailableIntent.putExtra("Available", true);
                AppUtil.endDate = null;
                DialogHelper.syncWithDelay(context);
                // Removing before posting keeps a single pending task; two changes 10 seconds
                // apart leave one run, 30 seconds after the second change.
                service.delayHandler.removeCallbacks(service.delayedSyncTask);
                service.delayHandler.postDelayed(service.delayedSyncTask, 30000);
                PushManager.resumeWork(service.context);
            } else {
                DialogHelper.placeholder();
                isNetworkAvailableIntent.putExtra("Available", false);
                service.delayHandler.removeCallbacks(service.delayedSyncTask);
                LoadingDialog2.dismissLoading();
            }
            CommonUtils.sendBroadcast(service.context, isNetworkAvailableIntent, "MSG.didChangeNetworkState");
        }
    }
}
