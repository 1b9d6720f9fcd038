/*
 * Loads the order details for the pre-print view: a loading dialog shows on start, and on success
 * the detail list is parsed from the response's hint and the print view is rendered. A failed
 * response shows a fixed toast instead of the server's message.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.model.ApiResponse;
import com.melberia.model.FoodOrderItem;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;

final class HotelPrePrintOrderCallback implements RequestListener {
    final HotelPrePrintViewActivity activity;

    HotelPrePrintOrderCallback(HotelPrePrintViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        LoadingDialog.show(this.activity.context, "请稍后...", false);
    }

    @Override
    public final void onSuccess(ApiResponse resp) {
        if (resp.success) {
            // An empty hint keeps the detailList already held, and renderPrintView still runs with
            // it.
            if (!CommonUtils.isEmpty(resp.hint)) {
                this.activity.detailList = FoodOrderItem.parseFoodList(resp.hint);
                DialogHelper.dismiss();
            }
            this.activity.renderPrintView();
            return;
        }
        DialogHelper.showToast(this.activity.context, "获取订单详情失败，请稍后再试!");
    }

    @Override
    public final void onError(String msg) {
        DialogHelper.showToast(this.activity.context, msg);
    }

    @Override
    public final void onFinish() {
    }
}
