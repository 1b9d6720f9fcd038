/*
 * Checks the report date range before closing the dialog and loading the report for the stored
 * filter index.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

import java.util.Date;

/**
 * 报表日期选择对话框 确认按钮监听器
 */
final class ReportConfirmClickListener implements View.OnClickListener {
	final HotelReportActivity activity;
	private final int index;

	/**
	 * 构造
	 *
	 * @param activity 订单报表页面
	 * @param index    筛选索引
	 */
	ReportConfirmClickListener(HotelReportActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Both date strings get a midnight time, so the comparison is by day alone.
		Date startDate = CommonUtils.parseDate(activity.startDate + " 00:00:00", null), endDate = CommonUtils
		.parseDate(activity.endDate + " 00:00:00", null);

		// Equal days pass, because after() is false. Only a start later than the end is refused,
		// and the dialog then stays open.
		if (startDate.after(endDate)) {
			DialogHelper.showToast(activity.context, "开始日期必须在结束日期之前！");
		} else {
			activity.dateDialog.dismiss();// 对话框消失
			activity.loadReport(index);// 加载数据
		}
	}
}
