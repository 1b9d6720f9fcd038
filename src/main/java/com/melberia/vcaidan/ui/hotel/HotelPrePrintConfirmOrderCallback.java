/*
 * Finishes the pre-print view after the request that marks its order confirmed. On success the
 * local order takes status 1, the change is broadcast, and RESULT_OK goes back to the caller. On
 * failure the response's message or an error toast is shown.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.Intent;

import com.melberia.model.ApiResponse;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.RequestListener;

final class HotelPrePrintConfirmOrderCallback implements RequestListener {
    final HotelPrePrintViewActivity activity;
    private final int status;

    HotelPrePrintConfirmOrderCallback(HotelPrePrintViewActivity activity) {
        this.activity = activity;
        this.status = 1;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(ApiResponse resp) {
        if (resp.success) {
            this.activity.order.status = this.status;
            // The intent carries only ID and Status. If it reaches HotelOrderStatusReceiver, which
            // reads those keys, the absent PayStatus and MsgCount default to -1 and those updates
            // are skipped.
            Intent intent = new Intent();
            intent.putExtra("ID", this.activity.order.id);
            intent.putExtra("Status", this.status);
            HotelPrePrintViewActivity.sendOrderStatusBroadcast(this.activity, intent);
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
            return;
        }
        resp.showMessage(this.activity.context, 0);
    }

    @Override
    public final void onError(String msg) {
        DialogHelper.showToast(this.activity.context, msg);
    }

    @Override
    public final void onFinish() {
    }
}
