package com.melberia.vcaidan.ui.hotel;

import android.os.Handler;
import android.view.View;

final class DismissAndCheckListener implements View.OnClickListener {
	final HotelAddVoucherActivity activity;

	DismissAndCheckListener(HotelAddVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (this.activity.dialog != null) {
		    this.activity.dialog.dismiss();
		}
		// Checks openSwitch 500 ms after the dialog closes, on the thread that created this
		// Handler.
		new Handler().postDelayed(new DelayedCheckRunnable(this), 500L);
	}
}
