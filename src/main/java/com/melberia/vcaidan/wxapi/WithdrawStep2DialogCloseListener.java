/*
 * Click handler that closes the withdrawal step's clause dialog, which must exist when the click
 * arrives.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class WithdrawStep2DialogCloseListener implements View.OnClickListener {

		final WithdrawStep2Activity activity;

		WithdrawStep2DialogCloseListener(
				WithdrawStep2Activity withdrawStep2Activity) {
			activity = withdrawStep2Activity;
		}

		@Override
		public final void onClick(View v) {
			activity.clauseDialog.dismiss();
		}
	}
