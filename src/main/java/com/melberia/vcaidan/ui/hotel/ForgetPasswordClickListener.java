package com.melberia.vcaidan.ui.hotel;

import android.view.View;

final class ForgetPasswordClickListener implements View.OnClickListener {

	final HotelForgetPasswordActivity activity;

	ForgetPasswordClickListener(
			HotelForgetPasswordActivity paramHotelForgetPasswordActivity) {
		this.activity = paramHotelForgetPasswordActivity;
	}

	@Override
	public final void onClick(View paramView) {
		// Each click calls submit once with the owning activity.
		activity.submit();
	}
}
