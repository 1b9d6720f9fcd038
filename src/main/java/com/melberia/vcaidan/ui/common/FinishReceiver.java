/*
 * Closes the main activity whenever its broadcast arrives, with no check on the intent's contents.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收关闭页面广播
 */
final class FinishReceiver extends BroadcastReceiver {
    final MainActivity activity;

    FinishReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
