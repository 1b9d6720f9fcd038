package com.melberia.vcaidan.ui.hotel;

import android.content.DialogInterface;

final class ForgetPasswordDialogListener implements
		DialogInterface.OnClickListener {

	final HotelForgetPasswordActivity activity;

	ForgetPasswordDialogListener(
			HotelForgetPasswordActivity paramHotelForgetPasswordActivity) {
		this.activity = paramHotelForgetPasswordActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// login runs before the dialog is dismissed. Every button of this dialog does
		// the same, since the button argument is not read.
		activity.login();
		paramDialogInterface.dismiss();
	}
}
