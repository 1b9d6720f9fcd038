/*
 * Click handler that opens the create-password screen from order payment, closes any open dialog
 * and finishes the payment activity.
 */
package com.melberia.vcaidan.wxapi;

import android.content.Intent;
import android.view.View;

	final class PayForOrderCreatePasswordListener implements View.OnClickListener {

		final PayForOrderActivity activity;

		PayForOrderCreatePasswordListener(PayForOrderActivity payForOrderActivity) {
			activity = payForOrderActivity;
		}

		@Override
		public final void onClick(View v) {
			// 新建支付密码。
			Intent intent = new Intent(activity.context, CreatePayPasswordActivity.class);
			activity.startActivity(intent);
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}
			// Once finished, going back from password creation no longer lands on this payment
			// screen.
			activity.finish();
		}
	}
