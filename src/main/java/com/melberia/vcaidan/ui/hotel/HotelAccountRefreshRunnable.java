/*
 * Runnable that hides the soft keyboard for the account screen's inputs, and only while the
 * activity is in input mode.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.CommonUtils;

/**
 * 隐藏键盘。
 */
final class HotelAccountRefreshRunnable implements Runnable {
    final HotelAccountActivity activity;

    HotelAccountRefreshRunnable(HotelAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.inputMode) {
            // The price input is always released. Then, if the old-password field is visible, that
            // field is released; otherwise the edit input is.
            CommonUtils.hideKeyboard(activity.minPriceInput);
            if (activity.oldPasswordInput.getVisibility() == View.VISIBLE) {
                CommonUtils.hideKeyboard(activity.oldPasswordInput);
            } else {
                CommonUtils.hideKeyboard(activity.editInput);
            }
        }
    }
}
