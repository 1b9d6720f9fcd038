/*
 * Runnable that opens the soft keyboard for the activity's password field whenever it runs, so the
 * field must already exist by then.
 */
package com.melberia.vcaidan.wxapi;

import com.melberia.utils.CommonUtils;

	final class CreatePayPasswordDelayedKeyboardRunnable implements Runnable {

		final CreatePayPasswordActivity activity;

		CreatePayPasswordDelayedKeyboardRunnable(
				CreatePayPasswordActivity createPayPasswordActivity) {
			activity = createPayPasswordActivity;
		}

		@Override
		public final void run() {
			// 显示软键盘
			CommonUtils.showSoftInput(activity.passwordInput);
		}
	}
