/*
 * Closes the report date dialog without touching the chosen dates.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

/**
 * 报表日期选择对话框 取消按钮监听器
 */
final class ReportDialogCancelListener implements View.OnClickListener {
	final HotelReportActivity activity;

	ReportDialogCancelListener(HotelReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dateDialog.dismiss();
	}

}
