package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.utils.DialogHelper;

/**
 * 接收移除悬浮窗广播
 */
final class RemoveViewReceiver extends BroadcastReceiver {
    final MainActivity activity;

    RemoveViewReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The window manager and the floating view must exist, and the view must still be attached.
        // The dialog is dismissed before the view is removed, and only then is the activity told.
        if(activity.windowManager!=null && activity.floatSpiritView!=null
                && activity.floatSpiritView.getParent()!=null) {
            DialogHelper.dismiss();
            activity.windowManager.removeView(activity.floatSpiritView);
            activity.spiritShown = false;
        }
    }
}
