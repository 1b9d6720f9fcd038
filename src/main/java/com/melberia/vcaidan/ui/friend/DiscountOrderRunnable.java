/*
 * Runs the takeaway discount step. It rejects orders whose discounted total is zero or less;
 * otherwise it shows a discount message and opens FriendSaveOrderForTakeawayActivity with the
 * reduced price. Any dialog it was given is dismissed in every case.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.content.Intent;

import com.melberia.utils.DialogHelper;

final class DiscountOrderRunnable implements Runnable {
	DiscountOrderRunnable(FriendSelectGoodsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void run() {
		// Example: totalPrice 20 with discount 20 gives 0, which is rejected with a toast and no
		// order screen opens.
		if (activity.totalPrice - activity.discount <= 0)
			DialogHelper.showToast(activity.context,
														 "很抱歉，优惠之后外卖金额小于零元，不允许下单，请重新选择菜品！");
		else {
			// A discount of zero or less still proceeds, only with a message that today's discount
			// has ended.
			if (activity.discount <= 0)
				DialogHelper.showToast(activity.context, "很抱歉，今天的优惠结束了。");
			else DialogHelper.showToast(activity.context,
																	"恭喜您，此单优惠" + activity.discount + "元！");
			Intent intent = new Intent(activity.context,
																 FriendSaveOrderForTakeawayActivity.class);
			// The reduced total is cast to float, and the discount is passed separately under
			// DiscountMoney.
			intent.putExtra("currentTotalPrice",
											(float) (activity.totalPrice - activity.discount));
			intent.putExtra("currentTotalCount", activity.totalCount);
			intent.putExtra("currentTotalGoodsList", activity.resultGoods);
			intent.putExtra("hotel", activity.hotel);
			// 存放优惠金额
			intent.putExtra("DiscountMoney", activity.discount);
			activity.startActivity(intent);
		}
		if (dialog != null) dialog.dismiss();
	}

	final FriendSelectGoodsActivity activity;
	private final Dialog dialog;
}
