package com.melberia.vcaidan.ui.hotel;

import android.view.View;

final class AddVoucherSecondaryListener implements View.OnClickListener {
	final HotelAddVoucherActivity activity;

	AddVoucherSecondaryListener(HotelAddVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Releases the new coupon disabled, then closes the dialog if one is set.
		this.activity.releaseCoupon();
		if (this.activity.dialog != null) {
		    this.activity.dialog.dismiss();
		}
	}
}
