/*
 * Click handler that closes any open dialog, returns to the main screen and finishes the payment
 * activity.
 */
package com.melberia.vcaidan.wxapi;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.ui.common.MainActivity;

	final class PayForOrderHomeListener implements View.OnClickListener {

		final PayForOrderActivity activity;

		PayForOrderHomeListener(PayForOrderActivity payForOrderActivity) {
			activity = payForOrderActivity;
		}

		@Override
		public final void onClick(View v) {
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}

			Intent goOnintent = new Intent(activity.context, MainActivity.class);
			goOnintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// CLEAR_TOP with SINGLE_TOP brings an existing main activity forward and clears the
			// screens above it, rather than creating a new copy.
			goOnintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(goOnintent);
			activity.finish();
		}
	}
