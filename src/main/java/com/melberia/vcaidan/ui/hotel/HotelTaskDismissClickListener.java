/*
 * Click handler that dismisses the activity's confirm dialog.
 */
package com.melberia.vcaidan.ui.hotel;

/**
 * 关闭确认对话框。
 */
final class HotelTaskDismissClickListener implements android.view.View.OnClickListener {
    final HotelTaskActivity activity;

    HotelTaskDismissClickListener(HotelTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        // There is no null check, so confirmDialog must already exist when this button is clicked.
        activity.confirmDialog.dismiss();
    }
}
