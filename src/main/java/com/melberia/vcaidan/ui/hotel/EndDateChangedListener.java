/*
 * Keeps HotelOrderHomeActivity.customEndDate in step with a DatePicker as a year-month-day string,
 * which OrderDateConfirmListener later parses after appending a midnight time.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.DatePicker;

import com.melberia.utils.CommonUtils;

/**
 * 结束日期修改事件
 */
final class EndDateChangedListener implements DatePicker.OnDateChangedListener
{
	final HotelOrderHomeActivity activity;
	
	EndDateChangedListener(HotelOrderHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// DatePicker months are zero-based, so one is added before padZero formats the month.
		activity.customEndDate = new StringBuilder().append(year).append("-")
				.append(CommonUtils.padZero(monthOfYear + 1)).append("-")
				.append(CommonUtils.padZero(dayOfMonth)).toString();
	}
	
}
