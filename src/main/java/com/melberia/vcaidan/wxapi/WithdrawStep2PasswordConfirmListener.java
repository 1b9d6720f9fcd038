/*
 * Confirm handler for the withdrawal password dialog. It takes the input field and the dialog from
 * tags on the clicked view and rejects fewer than six characters with a toast. Otherwise it sends
 * a ValidatePassWord request with cachedUser2's token, closes the dialog and keeps the typed
 * password on the activity.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.utils.AppUtil;
import com.melberia.vcaidan.R;

	final class WithdrawStep2PasswordConfirmListener implements View.OnClickListener {

		final WithdrawStep2Activity activity;

		WithdrawStep2PasswordConfirmListener(
				WithdrawStep2Activity withdrawStep2Activity) {
			activity = withdrawStep2Activity;
		}

		@Override
		public final void onClick(View v) {
			EditText tempInput = (EditText) v
					.getTag(R.id.tagForInputPasswordHintText);
			Dialog tempDialog = (Dialog) v
					.getTag(R.id.tagForInputPasswordDialog);
			// Only the character count is checked, so "12345" is rejected and any six characters,
			// digits or not, are sent.
			if (tempInput.getText().toString().length() < 6) {
				ToastHelper.show(activity.context, "密码小于六位数！", 0);
			} else {
				// 提交校验密码。
				activity.requestHelper = new ServiceRequester(
						activity.context, activity.requestQueue,
						activity, null, (byte) 0);
				activity.requestHelper.setLoadingOptions("正在校验密码，请稍后...",
						activity.progressView, false);
				activity.requestHelper.requestPayment("ValidatePassWord",
						AppUtil.cachedUser2.token,
						tempInput.getText().toString());
				// The dialog closes only after the request starts, so a short password leaves it
				// open.
				if (tempDialog != null) {
					tempDialog.dismiss();
				}
				activity.password = tempInput.getText().toString();
			}
		}
	}
