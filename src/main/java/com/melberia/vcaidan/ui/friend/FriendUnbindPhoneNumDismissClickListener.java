/*
 * Closes the dialog passed at construction when clicked, leaving the unbind screen and its state
 * unchanged.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.view.View;

final class FriendUnbindPhoneNumDismissClickListener implements View.OnClickListener {
	final FriendUnbindPhoneNum activity;
	private final Dialog dialog;
	FriendUnbindPhoneNumDismissClickListener(FriendUnbindPhoneNum activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
