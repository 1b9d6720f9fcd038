/*
 * Builds the register page's prompt dialog with the MyDialog style and the dialog_for_regist
 * layout, and keeps a reference to the register page.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.content.Context;

import com.melberia.vcaidan.R;

/**
 * 注册页面 提示对话框
 */
final class RegisterDialog extends Dialog {
	final HotelRegisterActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 餐厅注册页面
	 * @param context  应用程序上下文
	 */
	public RegisterDialog(HotelRegisterActivity activity, Context context) {
		super(context, R.style.MyDialog);
		this.activity = activity;
		setContentView(R.layout.dialog_for_regist);
	}
}
