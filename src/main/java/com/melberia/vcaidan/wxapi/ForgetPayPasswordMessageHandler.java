/*
 * Handler callback for the forget-password screen. Message 4 schedules the resend task. Message 2
 * writes the verification code into the code field, moves the cursor to its end, shows a success
 * toast and cancels the countdown timer and its task.
 */
package com.melberia.vcaidan.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

	final class ForgetPayPasswordMessageHandler implements Handler.Callback {

		final ForgetPayPasswordActivity activity;

		ForgetPayPasswordMessageHandler(
				ForgetPayPasswordActivity forgetPayPasswordActivity) {
			activity = forgetPayPasswordActivity;
		}

		@Override
		public final boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				ForgetPayPasswordActivity
						.scheduleResendTask(activity);
				break;
			case 2:
				((EditText) activity.findViewById(R.id.ET_valueCode)).setText(activity.verifyCode);
				((EditText) activity.findViewById(R.id.ET_valueCode))
						.setSelection(activity.verifyCode.length());
				DialogHelper.showToast(activity.context, "自动获取验证码成功！");
				// Either of the two may be null, and then that cancel is skipped.
				if (activity.timerTask != null) {
					activity.timerTask.cancel();
				}
				if (activity.timer != null) {
					activity.timer.cancel();
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	}
