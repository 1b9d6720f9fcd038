/*
 * Click handler that closes the payment activity's dialog; dialog must be non-null here.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class PayForOrderDismissListener implements View.OnClickListener {

		final PayForOrderActivity activity;

		PayForOrderDismissListener(PayForOrderActivity payForOrderActivity) {
			activity = payForOrderActivity;
		}

		@Override
		public final void onClick(View v) {
			activity.dialog.dismiss();
		}
	}
