/*
 * Handles the end date picked in the voucher form's date dialog. The pick is formatted as
 * year-MM-dd and compared with the activity's start date. It is either stored and shown on the
 * end-date button, or rejected with a toast while the dialog stays open.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DatePickCallback;
import com.melberia.utils.ToastHelper;

final class EndDateSetListener implements DatePickCallback {

    final HotelAddVoucherActivity voucherActivity;

    EndDateSetListener(HotelAddVoucherActivity voucherActivity) {
        this.voucherActivity = voucherActivity;
    }


    @Override
    public final void onDatePicked(Dialog dialog, int year, int month, int day) {
        String pickedDate = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);

        // Both sides get a midnight time so only the day decides. A pick on the same day as the
        // start passes, because only a start strictly after the pick is rejected. With no start
        // date set, any pick is accepted.
        if (CommonUtils.isEmpty(this.voucherActivity.startDate) || !CommonUtils.parseDate(this.voucherActivity.startDate + " 00:00:00", null).after(CommonUtils.parseDate(pickedDate + " 00:00:00", null))) {
            this.voucherActivity.endDate = pickedDate;

            this.voucherActivity.valueEndButton.setText(this.voucherActivity.endDate);

            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            ToastHelper.show(this.voucherActivity.context, "结束日期必须在开始日期之后！", 0);
        }
    }

}
