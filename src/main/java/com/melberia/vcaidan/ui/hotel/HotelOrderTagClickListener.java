/*
 * Closes the tag popup and switches the order tab to the clicked view; a tag of "-1" only closes
 * the popup.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.PopupHelper;

final class HotelOrderTagClickListener implements View.OnClickListener {
    final HotelOrderHomeActivity activity;
    private final PopupHelper task;

    HotelOrderTagClickListener(HotelOrderHomeActivity activity, PopupHelper task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        task.dismiss();
        // The view's tag must be non-null, since equals is called on it.
        if (!v.getTag().equals("-1")) {
            this.activity.switchTab(v);
        }
    }
}
