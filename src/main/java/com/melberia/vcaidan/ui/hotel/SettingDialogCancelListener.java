package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;

/**
 * 餐厅设置对话框 取消按钮 点击监听事件
 */
final class SettingDialogCancelListener implements android.view.View.OnClickListener {
	private final Dialog dialog;
	final HotelSettingActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 餐厅设置页面
	 * @param dialog   提示对话框
	 */
	SettingDialogCancelListener(HotelSettingActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
