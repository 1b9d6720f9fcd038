/*
 * Click handler that dismisses the order payment activity's dialog, which must already be created.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class PayForOrderDialogDismissListener implements View.OnClickListener {

		final PayForOrderActivity activity;

		PayForOrderDialogDismissListener(PayForOrderActivity payForOrderActivity) {
			activity = payForOrderActivity;
		}

		@Override
		public final void onClick(View v) {
			activity.dialog.dismiss();
		}
	}
