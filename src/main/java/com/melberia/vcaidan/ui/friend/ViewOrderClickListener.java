/*
 * Opens FriendBeforeScanSaveOrderActivity in look mode, passing the hotel and both order detail
 * lists but no goods, price or count.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

final class ViewOrderClickListener implements View.OnClickListener {
	ViewOrderClickListener(FriendSelectGoodsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity.context,
															 FriendBeforeScanSaveOrderActivity.class);
		intent.putExtra("hotel", activity.hotel);
		intent.putExtra("orderDetail", activity.orderDetails);
		intent.putExtra("listOrderDetailForSundry", activity.listOrderDetailForSundry);
		// isLook is the only flag set here, unlike the scan path in SelectGoodsOrderListener,
		// which also passes room and account extras.
		intent.putExtra("isLook", true);
		activity.startActivity(intent);
	}

	final FriendSelectGoodsActivity activity;
}
