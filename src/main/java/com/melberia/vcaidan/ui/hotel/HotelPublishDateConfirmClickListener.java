/*
 * Validates the date picked in the publish screen's date dialog and stores it as the start or end
 * date. A dateTarget of 0 means the start date, and any other value means the end date. On success
 * the dialog closes, the button shows the date and the matching set flag becomes true. A failed
 * check shows a toast and leaves the dialog open.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

final class HotelPublishDateConfirmClickListener implements View.OnClickListener {
    final HotelPublishActivity activity;

    HotelPublishDateConfirmClickListener(HotelPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.dateTarget == 0) {
            // Dates are compared at midnight, and because after is strict, a start equal to the
            // end date or to today passes. The end-date check is skipped while no end date is set.
            if (!CommonUtils.isEmpty(this.activity.endDate) && CommonUtils.parseDate(new StringBuilder(String.valueOf(this.activity.selectedDate)).append(" 00:00:00").toString(), null).after(CommonUtils.parseDate(new StringBuilder(String.valueOf(this.activity.endDate)).append(" 00:00:00").toString(), null))) {
                DialogHelper.showToast(this.activity.context, "结束日期必须在开始日期之后！");
            } else if (CommonUtils.parseDate(new StringBuilder(String.valueOf(this.activity.todayDate)).append(" 00:00:00").toString(), null).after(CommonUtils.parseDate(new StringBuilder(String.valueOf(this.activity.selectedDate)).append(" 00:00:00").toString(), null))) {
                DialogHelper.showToast(this.activity.context, "开始日期必须在当前日期之后！");
            } else {
                this.activity.startDate = this.activity.selectedDate;
                this.activity.dateDialog.dismiss();
                this.activity.startButton.setText(this.activity.startDate);
                this.activity.startDateSet = true;
            }
        } else if (CommonUtils.parseDate(new StringBuilder(String.valueOf(this.activity.startDate)).append(" 00:00:00").toString(), null).after(CommonUtils.parseDate(new StringBuilder(String.valueOf(this.activity.selectedDate)).append(" 00:00:00").toString(), null))) {
            DialogHelper.showToast(this.activity.context, "结束日期必须在开始日期之后！");
        } else {
            this.activity.endDate = this.activity.selectedDate;
            this.activity.dateDialog.dismiss();
            this.activity.endButton.setText(this.activity.endDate);
            this.activity.endDateSet = true;
        }
    }
}
