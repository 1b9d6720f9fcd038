/*
 * Confirms the unbind from a dialog: calls the activity's static unbindPhone with the phone number
 * captured at construction, then closes the dialog it was built with.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.view.View;

final class FriendUnbindPhoneNumConfirmClickListener implements View.OnClickListener {
	final FriendUnbindPhoneNum activity;
	private final String phoneNumber;
	private final Dialog dialog;
	FriendUnbindPhoneNumConfirmClickListener(FriendUnbindPhoneNum activity, String phoneNumber, Dialog dialog) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		FriendUnbindPhoneNum.unbindPhone(activity, this.phoneNumber);
		this.dialog.dismiss();
	}
}
