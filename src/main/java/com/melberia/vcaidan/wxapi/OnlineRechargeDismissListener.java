/*
 * Click handler that closes the recharge activity's dialog, which must exist when the click
 * arrives.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class OnlineRechargeDismissListener implements View.OnClickListener {

		final OnlineRechargeActivity activity;

		OnlineRechargeDismissListener(
				OnlineRechargeActivity onlineRechargeActivity) {
			activity = onlineRechargeActivity;
		}

		@Override
		public final void onClick(View v) {
			activity.dialog.dismiss();
		}
	}
