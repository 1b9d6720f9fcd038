/*
 * Opens OnlineRechargeActivity with the balance captured at construction, then closes the wallet
 * dialog when one is present.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.wxapi.OnlineRechargeActivity;

final class TakeOrScanOrderDetailRechargeClickListener implements View.OnClickListener {
	final FriendTakeOrScanOrderDetailActivity activity;
	private final double balance;
	
	TakeOrScanOrderDetailRechargeClickListener(FriendTakeOrScanOrderDetailActivity activity, double balance) {
		this.activity=activity;
		this.balance=balance;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.context, OnlineRechargeActivity.class);
		// The double is sent as a string built by concatenation, so 12.5 arrives as "12.5" and 20
		// as "20.0" in the MyBalance extra.
		intent.putExtra("MyBalance", balance+"");
		activity.startActivity(intent);
		if (activity.walletDialog != null)
			activity.walletDialog.dismiss();
	}
}
