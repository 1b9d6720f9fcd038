/*
 * Closes the register prompt and moves to the main page.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.R;

/**
 * 注册页面 转入主页面点击事件监听器
 */
final class RegisterDialogHomeClickListener implements android.view.View.OnClickListener {
	private final Dialog dialog;
	final HotelRegisterActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 餐厅注册页面
	 * @param dialog   提示对话框
	 */
	RegisterDialogHomeClickListener(HotelRegisterActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the page finishes, so it is closed while its page is
		// still alive.
		dialog.dismiss();
		// 转入主页面
		Intent intent = new Intent(activity.context, HotelMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With CLEAR_TOP and SINGLE_TOP, an existing main page in the task is reused, and the
		// pages above it are removed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		// The transition must follow startActivity to apply to this switch.
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		activity.finish();
	}
}
