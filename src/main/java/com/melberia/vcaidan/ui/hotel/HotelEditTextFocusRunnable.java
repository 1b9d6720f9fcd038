/*
 * Opens the soft keyboard for one edit field of the order home screen; as a Runnable the call can
 * be posted to run later instead of at once.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.EditText;

import com.melberia.utils.CommonUtils;

final class HotelEditTextFocusRunnable implements Runnable {
    final HotelOrderHomeActivity activity;
    private final EditText editText;

    HotelEditTextFocusRunnable(HotelOrderHomeActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void run() {
        CommonUtils.showKeyboard(this.activity.context, this.editText);
    }
}
