/*
 * Confirms the setting dialog: it calls HotelSettingActivity.updateLocation with the page first,
 * then dismisses the dialog.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;

/**
 * 餐厅设置对话框 确定按钮 点击监听事件
 */
final class SettingDialogConfirmListener implements android.view.View.OnClickListener {
	private final Dialog dialog;
	final HotelSettingActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 餐厅设置页面
	 * @param dialog   提示对话框
	 */
	SettingDialogConfirmListener(HotelSettingActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		HotelSettingActivity.updateLocation(activity);
		dialog.dismiss();
	}
}
