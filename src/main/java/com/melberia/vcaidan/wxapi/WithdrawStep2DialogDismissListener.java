/*
 * Click handler that closes the withdrawal step's warning dialog; the dialog must be non-null
 * here.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class WithdrawStep2DialogDismissListener implements View.OnClickListener {

		final WithdrawStep2Activity activity;

		WithdrawStep2DialogDismissListener(
				WithdrawStep2Activity withdrawStep2Activity) {
			activity = withdrawStep2Activity;
		}

		@Override
		public final void onClick(View v) {
			activity.warningDialog.dismiss();
		}

	}
