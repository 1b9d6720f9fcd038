/*
 * Polling task that reads the latest SMS code and compares it with the expected verification code,
 * rescheduling itself every second until they match.
 */
package com.melberia.vcaidan.wxapi;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

	final class ForgetPayPasswordAutoReadRunnable implements Runnable {

		final ForgetPayPasswordActivity activity;

		ForgetPayPasswordAutoReadRunnable(ForgetPayPasswordActivity forgetPayPasswordActivity) {
			activity = forgetPayPasswordActivity;
		}

		@Override
		public final void run() {
			// 读取短信验证码，未匹配则一秒后重试。
			String autoValueCode = CommonUtils
					.readSmsCode(activity.context);
			// equals tolerates a null read, which counts as no match; verifyCode must be set
			// before polling starts.
			if (activity.verifyCode.equals(autoValueCode)) {
				String tempMessage = "找到有效的验证码: " + activity.verifyCode + "，自动读取的短信验证码 ："
						+ autoValueCode;
				DialogHelper.placeholder();
				// On a match the pending resend task is removed and the fill step is posted 500 ms
				// later; this task is not reposted, so polling ends.
				activity.handler
						.removeCallbacks(activity.resendTask);
				activity.handler.postDelayed(new ForgetPayPasswordAutoFillRunnable(this), 500);
			} else {
				activity.handler.postDelayed(this, 1000);
			}
		}
	}
