/*
 * Checks the time picked for the voucher's end against the stored start time. It then either
 * records the hour, minute and display text on the activity and closes the dialog, or shows a
 * toast and leaves everything unchanged.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.TimePickListener;
import com.melberia.utils.ToastHelper;

import java.util.Calendar;
import java.util.Date;

final class EndTimeSetListener implements TimePickListener {

    final HotelAddVoucherActivity voucherActivity;

    EndTimeSetListener(HotelAddVoucherActivity voucherActivity) {
        this.voucherActivity = voucherActivity;
    }


    @Override
    public final void onTimeSet(Dialog dialog, int hour, int min) {
        boolean isAfterStart = false;

        // The comparison is skipped, so any time is accepted, when the start time text is empty or
        // has no colon; the colon is the mark of a time already set by the start listener.
        if (!(CommonUtils.isEmpty(this.voucherActivity.startTime) || this.voucherActivity.startTime.indexOf(":") == -1)) {
            Calendar now = Calendar.getInstance();

            int nowYear = now.get(Calendar.YEAR);
            int nowMonth = now.get(Calendar.MONTH) + 1;
            int nowDate = now.get(Calendar.DATE);

            // Both Dates use the same year, month and day, so only hour and minute decide the
            // result. An end equal to the start passes, since only a start strictly after the end
            // is rejected.
            isAfterStart = new Date(nowYear, nowMonth, nowDate, this.voucherActivity.startHour, this.voucherActivity.startMinute).after(new Date(nowYear, nowMonth, nowDate, hour, min));
        }
        if (isAfterStart) {
            ToastHelper.show(this.voucherActivity.context, "结束时间必须在开始时间之后！", 0);
            return;
        }
        this.voucherActivity.endHour = hour;
        this.voucherActivity.endMinute = min;
        // Minutes are zero-padded but hours are not: hour 9 and minute 5 give "9:05".
        this.voucherActivity.endTime = this.voucherActivity.endHour + ":" + String.format("%02d", this.voucherActivity.endMinute);

        this.voucherActivity.consumeEndButton.setText(this.voucherActivity.endTime);

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
