/*
 * Shows or hides the network tip button according to the "Available" extra of a push-status
 * broadcast. When push is available, it also calls Utils.setBind with false and resumes
 * PushManager work.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.baidu.exts.Utils;

final class HotelMainPushStatusReceiver extends BroadcastReceiver {
    final HotelMainActivity mainActivity;

    HotelMainPushStatusReceiver(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The extra defaults to false, so a broadcast without it shows the tip.
            boolean status = intent.getBooleanExtra("Available", false);
            if (!status) {
                mainActivity.netTipButton.setVisibility(View.VISIBLE);
            } else {
                mainActivity.netTipButton.setVisibility(View.GONE);
                Utils.setBind(context, false);
                PushManager.resumeWork(mainActivity.context);
            }
        }
    }
}
