/*
 * Receives the room-type query result for the room-adding screen. On success it parses the
 * response hint into the activity's preRoomType; on failure it shows the response message. The
 * loading dialog is dismissed in both cases.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.model.ApiResponse;
import com.melberia.model.RoomType;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.RequestListener;

final class RoomInfoCallback implements RequestListener {

    final HotelAddRoomsActivity activity;

    RoomInfoCallback(HotelAddRoomsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    /**
     * 获取房间类型结果
     */
    @Override
    public final void onSuccess(ApiResponse res) {
        // The loading dialog is dismissed on both branches. If onSuccess is never reached, nothing
        // here closes it, because onError and onFinish do nothing.
        if (!res.success) {
            res.showMessage(this.activity.context, 1);
            LoadingDialog2.dismissLoading();
        } else {
            this.activity.preRoomType = RoomType.fromJson(res.hint);
            LoadingDialog2.dismissLoading();
        }
    }

    @Override
    public final void onError(String err) {
    }

    @Override
    public final void onFinish() {
    }
}
