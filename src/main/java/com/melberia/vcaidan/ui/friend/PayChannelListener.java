/*
 * Routes the chosen payment label. The WeChat Pay item starts the WeChat flow, the Alipay item
 * calls requestPayment with 4, and any other label does nothing.
 */
package com.melberia.vcaidan.ui.friend;

import com.melberia.utils.ItemSelectListener;

final class PayChannelListener implements ItemSelectListener {
	final FriendPayForHotel activity;

	PayChannelListener(FriendPayForHotel activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(String item) {
		if ("微信支付".equals(item)) {
			activity.payWithWeChat();

		} else if ("支付宝".equals(item)) {
			activity.requestPayment(4);

		}
	}

}
