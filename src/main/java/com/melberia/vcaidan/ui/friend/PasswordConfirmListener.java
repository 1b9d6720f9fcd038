package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melberia.utils.AppUtil;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;

/**
 * This is the OnClickListener used for the 'Confirm' button on the custom
 * password dialog. If the password length is valid, it is passed back to the
 * server.
 *
 */
final class PasswordConfirmListener implements View.OnClickListener {
	final FriendPayForHotel activity;

	PasswordConfirmListener(FriendPayForHotel activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The EditText and the dialog are carried as tags on the clicked view, so the EditText tag
		// must be set.
		EditText editText = (EditText) v
				.getTag(R.id.tagForInputPasswordHintText);
		Dialog dialog = (Dialog) v.getTag(R.id.tagForInputPasswordDialog);
		// Input under six characters only shows a toast and keeps the dialog open.
		if (editText.getText().toString().length() < 6) {
			ToastHelper.show(activity.context, "密码小于六位数！",
					Toast.LENGTH_SHORT);
		} else {
			activity.requestTask = new ServiceRequester(activity, activity.queue,
					activity, null);
			activity.requestTask.setLoadingOptions(
					"正在校验密码，请稍后...", activity.progressBar, false);
			activity.requestTask.requestPayment("ValidatePassWord",
					AppUtil.cachedUser.token, editText.getText()
					.toString());
			if (dialog != null) {
				dialog.dismiss();
			}
			// The password is stored only after the request has been sent and the dialog
			// dismissed.
			activity.password = editText.getText().toString();

		}
	}
}
