/*
 * Completes the logout flow. It closes the confirmation dialog, brings MainActivity forward,
 * resets the unread count to 0 and finishes the hotel main activity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.content.Intent;

import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.ui.common.MainActivity;

final class HotelMainLogoutRedirectRunnable implements Runnable {
    final HotelMainLogoutCallback logoutCallback;
    private final Dialog dialog;

    HotelMainLogoutRedirectRunnable(HotelMainLogoutCallback callback, Dialog dialog) {
        logoutCallback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
        Intent intent = new Intent(logoutCallback.mainActivity.context, MainActivity.class);
        // With SINGLE_TOP and CLEAR_TOP together, an existing MainActivity in the task is reused
        // and the activities above it are removed, instead of a new instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        logoutCallback.mainActivity.startActivity(intent);
        AppUtil.setUnreadCount(logoutCallback.mainActivity.context, 0);
        logoutCallback.mainActivity.finish();
    }
}
