/*
 * Applies order updates to the order selected on the order home screen; each broadcast carries ID,
 * Status, PayStatus, MsgCount and CancelReason extras. Three independent checks each require the
 * selected order's ID to match. Each check changes one part of the order and redraws its row
 * through the current tab's adapter, so one broadcast can redraw the row up to three times.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.utils.DialogHelper;

final class HotelOrderStatusReceiver extends BroadcastReceiver {
    final HotelOrderHomeActivity activity;

    HotelOrderStatusReceiver(HotelOrderHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Missing extras fall back to 0 for ID and Status and to -1 for PayStatus and MsgCount;
        // the checks below treat Status 0 and the two -1 values as no change.
        int orderId = intent.getIntExtra("ID", 0);
        int newStatus = intent.getIntExtra("Status", 0);
        int payStatus = intent.getIntExtra("PayStatus", -1);
        int msgCount = intent.getIntExtra("MsgCount", -1);
        String cancelMsg = intent.getStringExtra("CancelReason");
        if (!(this.activity.selectedOrder == null || this.activity.selectedOrder.id != orderId || newStatus == 0)) {
            // Statuses -2, -1, 1 and 4 also show a toast, and any other non-zero status is stored
            // silently. Only -1 stores the cancel reason.
            switch (newStatus) {
                case -2:
                    DialogHelper.showToast(this.activity.context, "订单已作废！");
                    break;
                case -1:
                    DialogHelper.showToast(this.activity.context, "订单已取消！");
                    this.activity.selectedOrder.cancelReason = cancelMsg;
                    break;
                case 1:
                    DialogHelper.showToast(this.activity.context, "订单已确定！");
                    break;
                case 4:
                    DialogHelper.showToast(this.activity.context, "订单已完成！");
                    break;
            }
            this.activity.selectedOrder.status = newStatus;
            ((HotelOrderPageState) this.activity.orderTabs.get(this.activity.currentTabIndex)).adapter.refreshChildView(this.activity.selectedOrder.groupPosition, this.activity.selectedOrder.childPosition, this.activity.clickedView);
        }
        // A message count is applied unless the status is -1. For example, Status 0 with MsgCount
        // 3 skips the block above and sets msgCount to 3.
        if (this.activity.selectedOrder != null && this.activity.selectedOrder.id == orderId && newStatus != -1 && msgCount != -1) {
            this.activity.selectedOrder.msgCount = msgCount;
            ((HotelOrderPageState) this.activity.orderTabs.get(this.activity.currentTabIndex)).adapter.refreshChildView(this.activity.selectedOrder.groupPosition, this.activity.selectedOrder.childPosition, this.activity.clickedView);
        }
        // Pay status applies only to the selected order with a matching ID.
        if (payStatus != -1 && this.activity.selectedOrder != null && this.activity.selectedOrder.id == orderId) {
            this.activity.selectedOrder.payStatus = payStatus;
            ((HotelOrderPageState) this.activity.orderTabs.get(this.activity.currentTabIndex)).adapter.refreshChildView(this.activity.selectedOrder.groupPosition, this.activity.selectedOrder.childPosition, this.activity.clickedView);
        }
    }
}
