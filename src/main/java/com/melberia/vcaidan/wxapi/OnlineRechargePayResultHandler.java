/*
 * Handler callback that turns the AliPay result string from message 1 into an intent for
 * WXPayEntryActivity. The intent is marked as coming from AliPay; the handler then opens it and
 * finishes the recharge screen.
 */
package com.melberia.vcaidan.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melberia.utils.PayResult;

	final class OnlineRechargePayResultHandler implements Handler.Callback {

		final OnlineRechargeActivity activity;

		OnlineRechargePayResultHandler(
				OnlineRechargeActivity onlineRechargeActivity) {
			activity = onlineRechargeActivity;
		}

		@Override
		public final boolean handleMessage(Message msg) {
			// Parsing happens for every message, before its what code is checked.
			PayResult payResult = new PayResult((String) msg.obj);
			switch (msg.what) {
			case 1:
				Intent finishIntent = new Intent(
						activity.context,
						WXPayEntryActivity.class);
				finishIntent
						.putExtra("isFromAlipy",
								true);
				// Status "9000" that also passes isSuccess sends the amount and transaction
				// number; "9000" that fails it sends a signature error; any other status sends the
				// parsed error message.
				if (payResult.getResultStatus().equals("9000")) {
					if (payResult.isSuccess()) {
						finishIntent.putExtra(
								"AliPaySucceed",
								true);
						finishIntent.putExtra(
								"PayMoney",
								activity.amount);
						finishIntent.putExtra(
								"TransNo",
								payResult.getTransNo());
					} else {
						finishIntent.putExtra(
								"ErrorMsg",
								"校验签名错误，支付失败");
					}
				} else {
					finishIntent.putExtra(
							"ErrorMsg",
							payResult.getErrorMsg());
				}
				activity.startActivity(finishIntent);
				activity.finish();
				break;
			default:
				break;
			}
			return false;
		}
	}
