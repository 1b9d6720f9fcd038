/*
 * Shows the floating scan spirit on broadcast, dismissing any open dialog first.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.utils.DialogHelper;

/**
 * 接收重新加载页面广播
 */
final class ReloadReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ReloadReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // spiritShown blocks a second display, and RemoveViewReceiver clears it when the view is
        // removed.
        if (!activity.spiritShown) {
            DialogHelper.dismiss();
            activity.showScanSpirit();
        }
    }
}
