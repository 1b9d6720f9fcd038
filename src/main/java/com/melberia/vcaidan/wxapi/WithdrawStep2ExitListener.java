package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class WithdrawStep2ExitListener implements View.OnClickListener {

		final WithdrawStep2Activity activity;

		WithdrawStep2ExitListener(WithdrawStep2Activity withdrawStep2Activity) {
			activity = withdrawStep2Activity;
		}

		@Override
		public final void onClick(View v) {
			// Dismissed before the password dialog opens; null means none is shown.
			if (activity.warningDialog != null)
				activity.warningDialog.dismiss();
			WithdrawStep2Activity.showPasswordDialog(activity);
		}
	}
