/*
 * Receives the room-list query result for the room-adding screen. On success it replaces the
 * pre-room adapter's items with the parsed list and refreshes the view, then calls
 * HotelAddRoomsActivity.disablePreRoomTypesQuery. On failure it only shows the response message.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.model.ApiResponse;
import com.melberia.model.RoomItem;
import com.melberia.utils.RequestListener;

final class RoomListCallback implements RequestListener {

    final HotelAddRoomsActivity activity;

    RoomListCallback(HotelAddRoomsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    /**
     * 获取房间列表
     */
    @Override
    public final void onSuccess(ApiResponse apiResponse) {
        if (!apiResponse.success) {
            apiResponse.showMessage(this.activity.context, 0);
        } else {
            // The whole list is replaced rather than appended to, so a repeated query shows just
            // the latest rows.
            this.activity.preRoomAdapter.listItem = RoomItem.listFromJson(apiResponse.hint);
            this.activity.preRoomAdapter.notifyDataSetChanged();
            // Reached only after a successful list load; a failed response skips this call.
            HotelAddRoomsActivity.disablePreRoomTypesQuery(this.activity);
        }
    }

    @Override
    public final void onError(String error) {
    }

    @Override
    public final void onFinish() {
    }
}
