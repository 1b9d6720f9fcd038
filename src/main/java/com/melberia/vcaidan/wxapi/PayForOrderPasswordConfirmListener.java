/*
 * Confirm handler for the order payment password dialog. Inputs shorter than six characters get a
 * toast. Otherwise a ValidatePassWord request goes out with the cached user's token, the dialog
 * closes and the typed password is kept on the activity.
 */
package com.melberia.vcaidan.wxapi;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.melberia.utils.AppUtil;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;

	final class PayForOrderPasswordConfirmListener implements View.OnClickListener {

		final PayForOrderActivity activity;

		PayForOrderPasswordConfirmListener(PayForOrderActivity payForOrderActivity) {
			activity = payForOrderActivity;
		}

		@Override
		public final void onClick(View v) {
			EditText tempInput = (EditText) v.getTag(R.id.tagForInputPasswordHintText);
			Dialog tempDialog = (Dialog) v.getTag(R.id.tagForInputPasswordDialog);
			if (tempInput.getText().toString().length() < 6) {
				ToastHelper.show(activity.context, "密码小于六位数！", 0);
			} else {
				// 提交校验密码。
				activity.request = new ServiceRequester(activity.context, activity.queue, activity, null, (byte) 0);
				activity.request.setLoadingOptions("正在校验密码，请稍后...", activity.progressBar, false);
				activity.request.requestPayment("ValidatePassWord", AppUtil.cachedUser.token, tempInput.getText().toString());
				if (tempDialog != null) {
					tempDialog.dismiss();
				}
				// The password is stored only on the path that sends a request, so a rejected
				// short entry never overwrites it.
				activity.password = tempInput.getText().toString();
			}
		}

	}
