/*
 * Click handler that opens the recharge screen with the shown balance, then closes any open dialog
 * without finishing this screen.
 */
package com.melberia.vcaidan.wxapi;

import android.content.Intent;
import android.view.View;

	final class PayForOrderRechargeListener implements View.OnClickListener {

		final PayForOrderActivity activity;

		PayForOrderRechargeListener(PayForOrderActivity payForOrderActivity) {
			activity = payForOrderActivity;
		}

		@Override
		public final void onClick(View v) {
			// 跳转到充值页面。
			Intent intent = new Intent(activity.context,
					OnlineRechargeActivity.class);
			// The fullwidth yen sign U+FFE5 is removed, so "￥12.50" is sent as "12.50".
			intent.putExtra("MyBalance",
					activity.myMoneyView.getText().toString().replace("\uffe5", ""));
			activity.startActivity(intent);
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}
		}
	}
