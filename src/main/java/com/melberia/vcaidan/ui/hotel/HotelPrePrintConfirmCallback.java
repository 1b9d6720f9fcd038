package com.melberia.vcaidan.ui.hotel;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ConfirmListener;

final class HotelPrePrintConfirmCallback implements ConfirmListener {
    final HotelPrePrintConfirmClickListener owner;

    HotelPrePrintConfirmCallback(HotelPrePrintConfirmClickListener hotelPrePrintConfirmClickListener) {
        this.owner = hotelPrePrintConfirmClickListener;
    }

    @Override
    public final void onConfirm() {
        // Confirms the order, then prints with the job the click listener prepared, only if a
        // printer address is set.
        HotelPrePrintViewActivity.requestChangeOrderStatus(owner.activity);
        if (!CommonUtils.isEmpty(AppUtil.cachedConfig.address)) {
            owner.activity.printerConnector.startPrint();
        }
    }
}
