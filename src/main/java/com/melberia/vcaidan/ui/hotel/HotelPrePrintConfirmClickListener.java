/*
 * Handles the print button of the pre-print view. When the printer is not ready it starts a
 * connection attempt. When the printer is ready it builds the print job for the order, then either
 * asks to confirm the order first or prints directly.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.ActionDialog;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.PrintJob;
import com.melberia.vcaidan.R;

final class HotelPrePrintConfirmClickListener implements View.OnClickListener {
    final HotelPrePrintViewActivity activity;

    HotelPrePrintConfirmClickListener(HotelPrePrintViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any status but 0 takes the reconnect path, including the -1 that
        // HotelPrePrintStatusReceiver stores when no code came. The button stays disabled until
        // that receiver gets a code.
        if (this.activity.printerConnectStatus != 0) {
            new PrintJob(this.activity.context, null, null).startPrint();
            this.activity.printerStateText.setText("正在连接...");
            this.activity.printerStateText.setTextColor(this.activity.context.getResources().getColor(R.color.red));
            this.activity.printButton.setEnabled(false);
            return;
        }
        // Stored on the activity so HotelPrePrintConfirmCallback can start this same job after the
        // user confirms.
        this.activity.printerConnector = new PrintJob(this.activity.context, this.activity.order, this.activity.detailList, this.activity.sundryList);
        // Status 0 needs confirming first; status 1 prints directly, only when a printer address
        // is set.
        if (this.activity.order.status == 0) {
            ActionDialog.showConfirm(this.activity.context, "温馨提示", "确定订单并打印", new HotelPrePrintConfirmCallback(this));
        } else if (this.activity.order.status == 1 && !CommonUtils.isEmpty(AppUtil.cachedConfig.address)) {
            this.activity.printerConnector.startPrint();
        }
    }
}
