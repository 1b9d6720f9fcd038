/*
 * Applies an order-status broadcast to the one order selected on the search page. The ID, Status,
 * MsgCount and CancelReason extras are read from the intent. A missing Status reads as 0, and a
 * missing MsgCount reads as -1.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.utils.DialogHelper;

/**
 * 订单状态 改变广播接收（搜索订单页面）
 */
final class OrderStatusExtReceiver extends BroadcastReceiver {
	final HotelSearchOrderActivity activity;

	/**
	 * 构造
	 *
	 * @param activity 搜索订单页面
	 */
	OrderStatusExtReceiver(HotelSearchOrderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int orderId = intent.getIntExtra("ID", 0), status = intent.getIntExtra("Status", 0),
				unreadMessages = intent.getIntExtra("MsgCount", -1);
		String cancelReason = intent.getStringExtra("CancelReason");
		// Broadcasts for other orders, or with Status 0, leave the status untouched.
		if (activity.selectedOrder.id == orderId && status != 0) {
			switch (status) {
			case 1:
				DialogHelper.showToast(activity.context, "订单已确定！");
				int confirmed = activity.hotel.hotelType;
				break;
			case -1:
				DialogHelper.showToast(activity.context, "订单已取消！");
				// The cancel reason is stored only for status -1 and may be null if the extra is
				// absent.
				activity.selectedOrder.cancelReason = cancelReason;
				int canceled = activity.hotel.hotelType;
				break;
			case 4:
				DialogHelper.showToast(activity.context, "订单已完成！");
				break;
			case -2:
				DialogHelper.showToast(activity.context, "订单已作废！");
				break;
			default:
				break;
			}
			// The status is written for any nonzero code, including those the switch does not
			// name.
			activity.selectedOrder.status = status;
			activity.orderAdapter.notifyDataSetChanged();
		}

		// 若订单状态不为已取消，更新客户未读消息数量
		if (activity.selectedOrder.id == orderId && status != -1) {
			// This also runs for Status 0, so a count-only broadcast refreshes the unread count.
			activity.selectedOrder.msgCount = unreadMessages;
			activity.orderAdapter.notifyDataSetChanged();
		}
	}
}
