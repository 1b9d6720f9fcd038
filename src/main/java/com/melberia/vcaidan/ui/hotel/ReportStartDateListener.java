/*
 * Rebuilds the report's start date as year-month-day whenever the picker changes.
 */
package com.melberia.vcaidan.ui.hotel;

import android.widget.DatePicker;

import com.melberia.utils.CommonUtils;

/**
 * 报表日期选择对话框 开始日期改变监听器
 */
final class ReportStartDateListener implements DatePicker.OnDateChangedListener {
	final HotelReportActivity activity;


	/**
	 * 构造
	 *
	 * @param activity 订单报表页面
	 */
	ReportStartDateListener(HotelReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The month is shifted by one, because the picker counts months from 0.
		activity.startDate = year + "-" + CommonUtils.padZero(monthOfYear + 1) + "-"
				+ CommonUtils.padZero(dayOfMonth);
	}
}
