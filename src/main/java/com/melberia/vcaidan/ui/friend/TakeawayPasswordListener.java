/*
 * Validates the payment password for a takeaway order. Input shorter than six characters only
 * toasts; otherwise the keyboard is hidden, a ValidatePassWord request is sent with the cached
 * user's token, the dialog is closed and the password is kept in payPassword. All activity state
 * is reached through the TakeawaySubmitListener passed in.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;

final class TakeawayPasswordListener implements View.OnClickListener {
	TakeawayPasswordListener(TakeawaySubmitListener self) {
		this.self = self;
	}

	public final void onClick(View v) {
		// The EditText and Dialog must be set as tags on the clicked view before this listener
		// runs.
		EditText editText = (EditText) v.getTag(R.id.tagForInputPasswordHintText);
		Dialog dialog = (Dialog) v.getTag(R.id.tagForInputPasswordDialog);

		if (editText.getText().toString().length() < 6) {
			ToastHelper.show(self.activity.context, "密码小于六位数！", 0);
		} else {
			CommonUtils.hideKeyboard(self.activity.context);
			// requestTask is replaced by a new ServiceRequester that reports to the activity and
			// shows its loading text on loadingImage.
			self.activity.requestTask = new ServiceRequester(
																											self.activity
																												.context,
																											self.activity.requestQueue,
																											self.activity,
																											null, (byte) 0);
			self.activity.requestTask
				.setLoadingOptions("正在校验密码，请稍后...", self.activity.loadingImage, false);
			self.activity.requestTask.requestPayment("ValidatePassWord",
																							 AppUtil.cachedUser.token, editText
																																	.getText()
																																	.toString());
			if (dialog != null) dialog.dismiss();
			// Once payPassword is non-empty, TakeawaySubmitListener calls submitOrder directly
			// instead of opening this dialog again.
			self.activity.payPassword = editText.getText().toString();
		}
	}

	final TakeawaySubmitListener self;
}
