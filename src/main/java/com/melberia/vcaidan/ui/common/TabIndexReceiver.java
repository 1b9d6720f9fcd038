/*
 * Switches MainActivity to the tab in the broadcast's "currentIndex" extra, falling back to tab 0
 * when it is absent.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TabIndexReceiver extends BroadcastReceiver {
    final MainActivity activity;

    TabIndexReceiver(MainActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        this.activity.switchTab(intent.getIntExtra("currentIndex", 0));
    }
}
