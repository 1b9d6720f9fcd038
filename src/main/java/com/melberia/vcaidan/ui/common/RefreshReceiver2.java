/*
 * Any broadcast received makes MainActivity reload its notice messages through loadNoticeMessages;
 * the intent's contents are not read.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver2 extends BroadcastReceiver {
    final MainActivity activity;

    RefreshReceiver2(MainActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        this.activity.loadNoticeMessages();
    }
}
