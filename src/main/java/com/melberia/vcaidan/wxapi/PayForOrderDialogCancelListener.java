/*
 * Click handler that closes the order payment dialog; the dialog field must be non-null when it
 * fires.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class PayForOrderDialogCancelListener implements View.OnClickListener {

		final PayForOrderActivity activity;

		PayForOrderDialogCancelListener(PayForOrderActivity payForOrderActivity) {
			activity = payForOrderActivity;
		}

		@Override
		public final void onClick(View v) {
			activity.dialog.dismiss();
		}

	}
