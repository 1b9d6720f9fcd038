/*
 * Checks a payment password typed into a dialog, whose input field and dialog come as tags on the
 * clicked view. Input shorter than six characters only raises a toast. Longer input starts a
 * ValidatePassWord payment request with the cached user's token, closes the dialog and keeps the
 * typed text in payPassword.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.melberia.utils.AppUtil;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;

final class FriendBeforeScanSaveOrderPasswordClickListener implements
		View.OnClickListener {
	final FriendBeforeScanSaveOrderActivity activity;

	FriendBeforeScanSaveOrderPasswordClickListener(
			FriendBeforeScanSaveOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The input tag must be set on the clicked view before this runs; the dialog tag may be
		// absent, which the null check below allows.
		final EditText hintText = (EditText) v
				.getTag(R.id.tagForInputPasswordHintText);
		final Dialog dialog = (Dialog) v.getTag(R.id.tagForInputPasswordDialog);
		if (hintText.getText().toString().length() < 6)
			ToastHelper.show(activity.context, "\u5bc6\u7801\u5c0f\u4e8e\u516d\u4f4d\u6570\uff01", 0);
		else {
			activity.requestTask = new ServiceRequester(
					activity.context, activity.requestQueue, activity, null,
					(byte) 0);
			activity.requestTask.setLoadingOptions("\u6b63\u5728\u6821\u9a8c\u5bc6\u7801\uff0c\u8bf7\u7a0d\u540e...", activity.progressBar, false, activity.submitButton);
			activity.requestTask.requestPayment("ValidatePassWord", AppUtil.cachedUser.token, hintText.getText().toString());
			if (dialog != null)
				dialog.dismiss();
			activity.payPassword = hintText.getText().toString();
		}
	}
}
