/*
 * Handles the start date picked in the voucher form's date dialog. The pick is formatted as
 * year-MM-dd and compared with the stored end date. It is either kept and shown on the start-date
 * button, or refused with a toast while the dialog stays open.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DatePickCallback;
import com.melberia.utils.ToastHelper;

final class StartDateSetListener implements DatePickCallback {

    final HotelAddVoucherActivity voucherActivity;

    StartDateSetListener(HotelAddVoucherActivity voucherActivity) {
        this.voucherActivity = voucherActivity;
    }


    @Override
    public final void onDatePicked(Dialog dialog, int year, int month, int day) {
        String pickedDate = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);

        // Both dates get a midnight time, so a start on the same day as the end is accepted. Only
        // a start strictly after the end is refused. With no end date set, any pick is taken.
        if (CommonUtils.isEmpty(this.voucherActivity.endDate) || !CommonUtils.parseDate(pickedDate + " 00:00:00", null).after(CommonUtils.parseDate(this.voucherActivity.endDate + " 00:00:00", null))) {
            this.voucherActivity.startDate = pickedDate;

            this.voucherActivity.valueStartButton.setText(this.voucherActivity.startDate);

            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            ToastHelper.show(this.voucherActivity.context, "开始日期必须在结束日期之前！", 0);
        }
    }
}
