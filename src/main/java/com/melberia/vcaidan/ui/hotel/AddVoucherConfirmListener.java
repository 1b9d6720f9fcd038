package com.melberia.vcaidan.ui.hotel;

import android.view.View;

final class AddVoucherConfirmListener implements View.OnClickListener {
	final HotelAddVoucherActivity activity;

	AddVoucherConfirmListener(HotelAddVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Saves the released coupon as disabled, then closes the dialog if one is set.
		this.activity.updateCoupon();
		if (this.activity.dialog != null) {
		    this.activity.dialog.dismiss();
		}
	}
}
