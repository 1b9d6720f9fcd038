/*
 * Confirm handler for the bank list's payment-password dialog. It reads the input field and the
 * dialog from tags on the clicked view and rejects passwords shorter than six characters with a
 * toast. Otherwise it sends a ValidatePassWord payment request with the user's token, and the
 * activity is passed as both callback targets.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;

	final class BankListPasswordConfirmListener implements View.OnClickListener {

		final BankListActivity activity;

		BankListPasswordConfirmListener(BankListActivity bankListActivity) {
			activity = bankListActivity;
		}

		@Override
		public final void onClick(View v) {
			// The input tag is required; the dialog tag may be absent.
			EditText tempInput = (EditText) v
					.getTag(R.id.tagForInputPasswordHintText);
			Dialog tempDialog = (Dialog) v
					.getTag(R.id.tagForInputPasswordDialog);
			if (tempInput.getText().toString().length() < 6) {
				ToastHelper.show(activity.context, "密码小于六位数！", 0);
			} else {
				// 进行密码校验。
				if (activity.userInfo == null) {
					ToastHelper
							.show(activity.context, "很抱歉，请退出此页面重试！", 0);
				} else {
					activity.requestTask = new ServiceRequester(
							activity.context, activity.requestQueue, activity, activity, (byte) 0);
					activity.requestTask.setLoadingOptions("正在校验密码，请稍后...",
							activity.progressView, false);
					activity.requestTask.requestPayment("ValidatePassWord",
							activity.userInfo.token,
							tempInput.getText().toString());
					// The dialog closes only after the request has started, so a short password
					// leaves it open for another try.
					if (tempDialog != null) {
						tempDialog.dismiss();
					}

				}
			}
		}
	}
