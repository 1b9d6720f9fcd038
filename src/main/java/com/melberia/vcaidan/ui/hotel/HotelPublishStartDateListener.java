/*
 * Records each change of the start date picker into selectedDate. The end date listener writes the
 * same field, so the picker changed last decides what the confirm listener checks.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.DatePicker;

import com.melberia.utils.CommonUtils;

final class HotelPublishStartDateListener implements DatePicker.OnDateChangedListener {
    final HotelPublishActivity activity;

    HotelPublishStartDateListener(HotelPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The zero-based month is raised by one, so picker month 11 is written as 12.
        this.activity.selectedDate = new StringBuilder(String.valueOf(year)).append("-").append(CommonUtils.padZero(monthOfYear + 1)).append("-").append(CommonUtils.padZero(dayOfMonth)).toString();
    }
}
