/*
 * Checks the time picked for the voucher's start against the stored end time. If the pick is not
 * later than the end, it records hour, minute and display text on the activity and closes the
 * dialog. Otherwise it shows a toast and changes nothing.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.TimePickListener;
import com.melberia.utils.ToastHelper;

import java.util.Calendar;
import java.util.Date;

final class StartTimeSetListener implements TimePickListener {

    final HotelAddVoucherActivity voucherActivity;

    StartTimeSetListener(HotelAddVoucherActivity voucherActivity) {
        this.voucherActivity = voucherActivity;
    }


    @Override
    public final void onTimeSet(Dialog dialog, int hour, int min) {
        // The flag becomes true when the picked start is strictly after the stored end, and that
        // case is refused.
        boolean isBeforeEnd = false;

        // endTime text is only tested for being set and containing a colon. The comparison itself
        // uses the endHour and endMinute fields.
        if (!(CommonUtils.isEmpty(this.voucherActivity.endTime) || this.voucherActivity.endTime.indexOf(":") == -1)) {
            Calendar now = Calendar.getInstance();
            // Both Dates are built from the same current year, month and day, so only hour and
            // minute matter. A start equal to the end is accepted.
            isBeforeEnd = new Date(now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH) + 1,
                    now.get(Calendar.DATE),
                    hour, min)
                    .after(new Date(now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH) + 1,
                            now.get(Calendar.DATE),
                            this.voucherActivity.endHour,
                            this.voucherActivity.endMinute));
        }
        if (isBeforeEnd) {
            ToastHelper.show(this.voucherActivity.context, "开始时间必须在结束时间之前！", 0);
            return;
        }
        this.voucherActivity.startHour = hour;
        this.voucherActivity.startMinute = min;
        // Hours are unpadded and minutes padded, so hour 14 and minute 0 give "14:00" and hour 8
        // and minute 30 give "8:30".
        this.voucherActivity.startTime = this.voucherActivity.startHour + ":" + String.format("%02d", this.voucherActivity.startMinute);

        this.voucherActivity.consumeStartButton.setText(this.voucherActivity.startTime);

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
