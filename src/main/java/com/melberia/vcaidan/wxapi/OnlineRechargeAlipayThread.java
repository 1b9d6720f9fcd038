/*
 * Background thread that runs an AliPay payment for the given order string and posts the raw
 * result to the activity's handler as message 1.
 */
package com.melberia.vcaidan.wxapi;

import android.os.Message;

import com.alipay.android.app.sdk.AliPay;

	final class OnlineRechargeAlipayThread extends Thread {

		final OnlineRechargeActivity activity;

		OnlineRechargeAlipayThread(
				OnlineRechargeActivity onlineRechargeActivity, String orderInfo) {
			activity = onlineRechargeActivity;
			this.orderInfo = orderInfo;
		}

		private final String orderInfo;

		@Override
		public final void run() {
			// pay returns its result directly, so this thread waits for it before posting.
			AliPay alipay = new AliPay(
					activity, activity.handler);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(orderInfo);

			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			activity.handler.sendMessage(msg);

		}
	}
