/*
 * Checks the payment password typed into a password dialog. When it has at least six characters,
 * the listener sends a ValidatePassWord payment request with the cached user's token, closes the
 * dialog and keeps the password on FriendPreOrderDetailActivity.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.melberia.utils.AppUtil;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;

final class PreOrderPasswordListener implements View.OnClickListener {
	PreOrderPasswordListener(FriendPreOrderDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// The EditText and the Dialog are read from tags on the clicked view, so both tags must be
		// set before this listener is attached.
		EditText editText = (EditText) v.getTag(R.id.tagForInputPasswordHintText);
		Dialog dialog = (Dialog) v.getTag(R.id.tagForInputPasswordDialog);

		if (editText.getText().toString().length() < 6) {
			ToastHelper.show(activity.context, "密码小于六位数！", 0);
		} else {
			// A new ServiceRequester replaces activity.requestTask with the activity as its
			// listener, and its loading text is shown on the activity's progressBar.
			activity.requestTask = new ServiceRequester(activity.context,
																									activity.requestQueue, activity,
																									null, (byte) 0);
			activity.requestTask.setLoadingOptions("正在校验密码，请稍后...",
																						 activity.progressBar, false);
			activity.requestTask.requestPayment("ValidatePassWord",
																						AppUtil.cachedUser.token, editText
																																	.getText()
																																	.toString());
			if (dialog != null) dialog.dismiss();
			// payPassword is stored right after the request is sent, before any reply arrives.
			activity.payPassword = editText.getText().toString();
		}
	}

	final FriendPreOrderDetailActivity activity;
}
