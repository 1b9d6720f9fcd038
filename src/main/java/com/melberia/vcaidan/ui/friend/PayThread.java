/*
 * Runs the Alipay SDK pay call on its own thread and posts the result string to the activity's
 * handler as message what 1, which PayResultHandler reads.
 */
package com.melberia.vcaidan.ui.friend;

import android.os.Message;

import com.alipay.android.app.sdk.AliPay;

/**
 * Pay through Alipay SDK on a background thread
 */
final class PayThread extends Thread {
	private final String payInfo;
	final FriendPayForHotel activity;

	PayThread(FriendPayForHotel activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		AliPay alipay = new AliPay(activity, activity.handler);

		String result = alipay.pay(payInfo);

		// The result is posted rather than used here so that views are updated on the handler's
		// thread.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
