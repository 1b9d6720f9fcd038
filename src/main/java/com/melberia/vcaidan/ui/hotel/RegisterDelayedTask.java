/*
 * Opens the soft keyboard on the register page's input field when run, but only if isTextInput is
 * still set at that moment.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.utils.CommonUtils;

/**
 * 延迟启动 弹出软键盘任务
 */
final class RegisterDelayedTask implements Runnable {
	final HotelRegisterActivity activity;

	/**
	 * 构造函数
	 *
	 * @param activity 餐厅注册页面
	 */
	RegisterDelayedTask(HotelRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isTextInput) {
			CommonUtils.showKeyboard(activity.inputEdit);
		}
	}
}
