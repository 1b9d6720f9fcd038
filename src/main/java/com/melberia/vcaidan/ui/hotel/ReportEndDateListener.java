/*
 * Rebuilds the report's end date as year-month-day each time the picker changes.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.DatePicker;

import com.melberia.utils.CommonUtils;

/**
 * 报表日期选择对话框 结束日期改变监听器
 */
final class ReportEndDateListener implements DatePicker.OnDateChangedListener {
	final HotelReportActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 订单报表页面
	 */
	ReportEndDateListener(HotelReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months count from 0, so a picker month of 0 becomes 1 before padding.
		activity.endDate = year + "-" + CommonUtils.padZero(monthOfYear + 1) + "-"
				+ CommonUtils.padZero(dayOfMonth);
	}
}
