/*
 * Records each change of the end date picker into selectedDate as year, month and day joined by
 * dashes; the confirm listener reads that field.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.DatePicker;

import com.melberia.utils.CommonUtils;

final class HotelPublishEndDateListener implements DatePicker.OnDateChangedListener {
    final HotelPublishActivity activity;

    HotelPublishEndDateListener(HotelPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so it is raised by one: month 0 becomes 1 before
        // padZero formats it.
        this.activity.selectedDate = new StringBuilder(String.valueOf(year)).append("-").append(CommonUtils.padZero(monthOfYear + 1)).append("-").append(CommonUtils.padZero(dayOfMonth)).toString();
    }
}
