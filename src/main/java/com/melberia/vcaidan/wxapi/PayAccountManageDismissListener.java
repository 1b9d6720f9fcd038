/*
 * Click handler that closes the account management activity's dialog, which must already exist.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class PayAccountManageDismissListener implements View.OnClickListener {

		final PayAccountManageActivity activity;

		PayAccountManageDismissListener(PayAccountManageActivity payAccountManageActivity) {
			activity = payAccountManageActivity;
		}

		@Override
		public final void onClick(View v) {
			activity.dialog.dismiss();
		}
	}
