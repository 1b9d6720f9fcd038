package com.melberia.vcaidan.ui.hotel;

import com.melberia.utils.DialogHelper;
import com.melberia.utils.NetworkUtils;

/**
 * 错误重试。
 */
final class HotelAccountRetryClickListener implements android.view.View.OnClickListener {
    final HotelAccountActivity activity;

    HotelAccountRetryClickListener(HotelAccountActivity activity) {
        this.activity = activity;
    }

    /**
     * With no network connection, only a toast is shown. Otherwise the switch to the consumer
     * side starts and this dialog closes.
     */
    @Override
    public final void onClick(android.view.View v) {
        if (!NetworkUtils.isAnyNetworkConnected(activity.context)) {
            DialogHelper.showToast(activity.context, "请连接网络再试！");
        } else {
            activity.switchToConsumer();
            activity.dismissDialog(activity.switchDialog);
        }
    }
}
