package com.melberia.vcaidan.ui.hotel;

import android.view.View;

final class AddVoucherSecondaryListener implements View.OnClickListener {
	final HotelAddVoucherActivity activity;

	AddVoucherSecondaryListener(HotelAddVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Discards the voucher, then closes the dialog if one is set.
		this.activity.discardVoucher();
		if (this.activity.dialog != null) {
		    this.activity.dialog.dismiss();
		}
	}
}
