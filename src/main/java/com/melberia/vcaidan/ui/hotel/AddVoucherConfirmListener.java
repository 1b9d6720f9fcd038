package com.melberia.vcaidan.ui.hotel;

import android.view.View;

final class AddVoucherConfirmListener implements View.OnClickListener {
	final HotelAddVoucherActivity activity;

	AddVoucherConfirmListener(HotelAddVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Submits first, then closes the dialog if one is set.
		this.activity.submitVoucher();
		if (this.activity.dialog != null) {
		    this.activity.dialog.dismiss();
		}
	}
}
