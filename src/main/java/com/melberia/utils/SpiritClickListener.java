/*
 * Handles a tap on the floating sprite: hides it, loads the order whose id was saved under
 * "CustomSaveOrderSucceed_OrderID", and opens that order's detail screen. The saved id is reset to
 * 0 only after the screen is started, so a missing order leaves it untouched.
 */
package com.melberia.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melberia.dao.OrderDao;
import com.melberia.model.OrderInfo;
import com.melberia.vcaidan.ui.friend.FriendTakeOrScanOrderDetailActivity;

final class SpiritClickListener implements View.OnClickListener {
	final SpiritWindow spiritWindow;
	private final Context context;

	SpiritClickListener(final SpiritWindow spiritWindow,
			final Context context) {
		this.spiritWindow = spiritWindow;
		this.context = context;
	}

	@Override
	public final void onClick(final View view) {
		// The sprite is hidden before the lookup, so it disappears even when no order is found.
		SpiritWindow.hideSpirit(context);

		OrderInfo order = OrderDao.findOrder(context, CommonUtils
				.getInt(context, "CustomSaveOrderSucceed_OrderID"));
		if (order == null)
			return;
		Intent intent = new Intent(context,
		FriendTakeOrScanOrderDetailActivity.class);
		intent.putExtra("orderModel", order);
		intent.putExtra("isFromMain", true);
		context.startActivity(intent);
		// Clearing the id keeps a later tap from reopening the same order.
		CommonUtils.putInt(context, "CustomSaveOrderSucceed_OrderID", 0);
	}
}
