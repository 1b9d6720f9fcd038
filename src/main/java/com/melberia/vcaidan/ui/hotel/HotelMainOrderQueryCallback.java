/*
 * Handles the reply to an order lookup. It parses the order and its food lines into the activity's
 * orderInfo and dataList. Then it either opens the order detail screen, or on the print path
 * changes the order's status and prints it. fromDetail, fixed at construction, picks between the
 * two paths, and a loading dialog is shown when the request starts.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import com.melberia.model.ApiResponse;
import com.melberia.model.FoodOrderItem;
import com.melberia.model.OrderInfo;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.PrintJob;
import com.melberia.utils.RequestListener;

final class HotelMainOrderQueryCallback implements RequestListener {
    final HotelMainActivity mainActivity;
    private final boolean fromDetail;

    HotelMainOrderQueryCallback(HotelMainActivity activity, boolean detail) {
        mainActivity = activity;
        fromDetail = detail;
    }

    @Override
    public final void onStart() {
        LoadingDialog.show(mainActivity.context, "正在查找订单，请稍后...", false);
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        if (!response.success) {
            response.showMessage(mainActivity.context, 0);
        } else if (!CommonUtils.isEmpty(response.hint)) {
            try {
                JSONObject jsonobject = new JSONObject(response.hint);
                // The key count decides what is read. One key reads only "Orders", two or more
                // also read "OrdersDetail", and an empty object leaves orderInfo and dataList as
                // they were. A missing key throws JSONException, which the catch below turns into
                // a toast and an early return.
                if (jsonobject.length() > 0)
                    mainActivity.orderInfo = OrderInfo.parseOrderWithPay(jsonobject.getString("Orders"), true);
                if (jsonobject.length() > 1)
                    mainActivity.dataList = FoodOrderItem.parseFoodList(jsonobject.getString("OrdersDetail"));
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
                DialogHelper.showToast(mainActivity.context, "查找订单失败，请到历史订单查看您的订单！");
                return;
            }
            // The detail path opens HotelOrderDetailActivity with comeFrom set to 102 and the
            // parsed order, without checking the order's status.
            if (fromDetail) {
                Intent intent = new Intent(mainActivity.context, HotelOrderDetailActivity.class);
                intent.putExtra("comeFrom", 102);
                intent.putExtra("Order", mainActivity.orderInfo);
                mainActivity.startActivity(intent);
            } else if (mainActivity.orderInfo.status != 0) {
                DialogHelper.showToast(mainActivity.context, "此订单已被消费者取消了，打印失败！");
            } else {
                mainActivity.changeOrderStatus(mainActivity.orderInfo);
                // The order status is changed first. Printing follows only when a cached config
                // exists with a non-empty address.
                if (AppUtil.cachedConfig != null && !CommonUtils.isEmpty(AppUtil.cachedConfig.address)) {
                    (new PrintJob(mainActivity.context, mainActivity.orderInfo, mainActivity.dataList)).startPrint();
                }
            }
        } else {
            DialogHelper.showToast(mainActivity.context, "查找订单失败，请到历史订单查看您的订单！");
        }
    }

    @Override
    public final void onError(String message) {
    }

    @Override
    public final void onFinish() {
    }
}
