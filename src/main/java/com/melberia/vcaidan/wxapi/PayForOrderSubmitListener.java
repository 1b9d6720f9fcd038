/*
 * Click handler that passes the click on to the payment activity's confirmExit, which does all the
 * work.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class PayForOrderSubmitListener implements View.OnClickListener {

		final PayForOrderActivity activity;

		PayForOrderSubmitListener(PayForOrderActivity payForOrderActivity) {
			activity = payForOrderActivity;
		}

		@Override
		public final void onClick(View v) {
			activity.confirmExit();
		}
	}
