/*
 * Runnable that opens the soft keyboard on the activity's password field each time it runs.
 */
package com.melberia.vcaidan.wxapi;

import com.melberia.utils.CommonUtils;

	final class CreatePayPasswordShowKeyboardRunnable implements Runnable {

		final CreatePayPasswordActivity activity;

		CreatePayPasswordShowKeyboardRunnable(
				CreatePayPasswordActivity createPayPasswordActivity) {
			activity = createPayPasswordActivity;
		}

		@Override
		public final void run() {
			CommonUtils.showSoftInput(activity.passwordInput);
		}
	}
