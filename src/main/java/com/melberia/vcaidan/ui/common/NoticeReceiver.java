/*
 * Any broadcast received sets the "loadNoticeMsg" preference to true; the intent is not read, so
 * the registered filter alone decides when this runs.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.utils.CommonUtils;

final class NoticeReceiver extends BroadcastReceiver {
    final CoreService service;

    NoticeReceiver(CoreService service) {
        this.service = service;
    }

    public final void onReceive(Context context, Intent intent) {
        CommonUtils.putBoolean(service.context, "loadNoticeMsg", true);
    }

}
