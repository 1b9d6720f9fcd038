/*
 * Writes the picker's date into HotelOrderHomeActivity.customStartDate as a year-month-day string,
 * which OrderDateConfirmListener parses and checks against the end date.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.DatePicker;

import com.melberia.utils.CommonUtils;

/**
 * 开始日期修改事件
 */
final class StartDateChangedListener implements DatePicker.OnDateChangedListener
{
	final HotelOrderHomeActivity activity;
	
	StartDateChangedListener(HotelOrderHomeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// monthOfYear is zero-based, so one is added before padding.
		activity.customStartDate = new StringBuilder().append(year).append("-")
				.append(CommonUtils.padZero(monthOfYear + 1)).append("-")
				.append(CommonUtils.padZero(dayOfMonth)).toString();
	}
	
}
