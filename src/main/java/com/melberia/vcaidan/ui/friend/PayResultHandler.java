/*
 * Handles the message PayThread posts after an Alipay attempt. Message what 1 carries the SDK
 * result string, which is parsed into a PayResult. Status "9000" shows a success toast and opens
 * the pay-password helper, and any other status shows a failure toast.
 */
package com.melberia.vcaidan.ui.friend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melberia.utils.DialogHelper;
import com.melberia.utils.PayResult;
import com.melberia.utils.ToastHelper;

/**
 * Event handler for Alipay payment results
 *
 */
final class PayResultHandler implements Handler.Callback {
	final FriendPayForHotel activity;

	PayResultHandler(FriendPayForHotel activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		PayResult payResult = new PayResult((String) msg.obj);

		switch (msg.what) {
		case 1: {
			if (payResult.getResultStatus().equals("9000")) {
				ToastHelper.show(activity.context, "充值成功，请输入密码支付！",
						Toast.LENGTH_LONG);
				activity.showPayHelper();

			} else {
				DialogHelper.showToast(activity.context,
						"支付宝支付失败！");
			}
			break;
		}

		default:
			break;
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
