/*
 * Opens the popup through togglePopup only when no request is pending, setting the flag first so
 * repeat taps do nothing until it is cleared.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

// Android OS -> OnClick()
final class CodeStartClickListener implements View.OnClickListener {
    final HotelCodeActivity activity;

    CodeStartClickListener(HotelCodeActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        // 防多次点击
        if (!activity.hasPendingRequest) {
            activity.hasPendingRequest = true;
            activity.togglePopup();
        }
    }
}
