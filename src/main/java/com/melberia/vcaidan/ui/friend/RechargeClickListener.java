/*
 * Click handler that opens the online recharge screen with the balance captured at construction,
 * then dismisses the detail activity's dialog if one is present.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.wxapi.OnlineRechargeActivity;

final class RechargeClickListener implements View.OnClickListener {
	final FriendPreOrderDetailActivity activity;
	private final double balance;

	RechargeClickListener(FriendPreOrderDetailActivity activity, double balance) {
		this.activity = activity;
		this.balance = balance;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(activity.context,
				OnlineRechargeActivity.class);
		// Sent as a String, so 12.5 becomes "12.5" and the receiver must read a string extra.
		intent.putExtra("MyBalance", balance + "");
		activity.startActivity(intent);
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
	}
}
