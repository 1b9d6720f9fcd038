/*
 * Applies order updates delivered by broadcast to the order selected in FriendLiveOrderActivity,
 * ignoring any other ID. Status, message count and pay status are applied independently. Each is
 * followed by a redraw of that order's row in the current tab's adapter.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.utils.DialogHelper;

final class LiveOrderStatusReceiver extends BroadcastReceiver {
	final FriendLiveOrderActivity activity;

	LiveOrderStatusReceiver(FriendLiveOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context content, Intent intent) {
		// Missing extras fall back to values that skip their update: 0 for Status and -1 for
		// PayStatus and MsgCount.
		int id = intent.getIntExtra("ID", 0);
		int orderStatus = intent.getIntExtra("Status", 0);
		int payStatus = intent.getIntExtra("PayStatus", -1);
		int messageCount = intent.getIntExtra("MsgCount", -1);
		// Status codes -2, -1, 1 and 4 show a toast; any other non-zero status is still stored
		// without a message.
		if (activity.selectedOrder != null && activity.selectedOrder.id == id
				&& orderStatus != 0) {
			switch (orderStatus) {
			case -2:
				DialogHelper.showToast(activity.context, "订单已作废！");
				break;
			case -1:
				DialogHelper.showToast(activity.context, "订单已取消！");
				break;
			case 1:
				DialogHelper.showToast(activity.context, "订单已确定！");
				break;
			case 4:
				DialogHelper.showToast(activity.context, "订单已完成！");
				break;
			default:
				break;
			}
			activity.selectedOrder.status = orderStatus;
			((LiveOrderState) activity.tabs.get(activity.currentTab)).adapter.refreshChildView(activity.selectedOrder.groupPosition,
					activity.selectedOrder.childPosition, activity.clickedChildView);
		}

		// A message count is skipped when the status is -1; on tab 4 the order is also removed
		// from that tab's items before the redraw.
		if (activity.selectedOrder != null && activity.selectedOrder.id == id
				&& orderStatus != -1 && messageCount != -1) {
			activity.selectedOrder.msgCount = messageCount;
			if (activity.currentTab == 4) {
				((LiveOrderState) activity.tabs.get(activity.currentTab)).adapter.items.remove(activity.selectedOrder);
			}

			((LiveOrderState) activity.tabs.get(activity.currentTab)).adapter.refreshChildView(activity.selectedOrder.groupPosition,
					activity.selectedOrder.childPosition, activity.clickedChildView);
		}

		// Pay status is applied even when no status or count came with the broadcast.
		if (payStatus != -1 && activity.selectedOrder != null && activity.selectedOrder.id == id) {
			activity.selectedOrder.payStatus = payStatus;
			((LiveOrderState) activity.tabs.get(activity.currentTab)).adapter.refreshChildView(activity.selectedOrder.groupPosition,
					activity.selectedOrder.childPosition, activity.clickedChildView);
		}
	}

}
