/*
 * Runs the order search when the keyboard's search action fires.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.widget.TextView;

final class HotelOrderSearchEditorActionListener implements TextView.OnEditorActionListener {
    final HotelOrderHomeActivity activity;

    HotelOrderSearchEditorActionListener(HotelOrderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.activity.searchOrder();
        }
        // Returning false leaves the event unconsumed, so the system's default handling still
        // runs; other action IDs do nothing here.
        return false;
    }
}
