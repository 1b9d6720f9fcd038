/*
 * Callback for the room type request. It shows a loading dialog on start. On success, it keeps the
 * type named 预定 separately, sorts the other types into the adapter, and mirrors them into the name
 * and type lists. It also sets the flag that lets the room list callback expand the first group,
 * then loads rooms for the first type. Errors and finish events do nothing here.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.model.ApiResponse;
import com.melberia.model.RoomType;
import com.melberia.model.RoomTypeGroup;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.LoadingDialog2;
import com.melberia.utils.RequestListener;

import java.util.Collections;
import java.util.List;

/**
 * 房间类型加载结果。
 */
final class HotelAddRoomsCallback implements RequestListener {
    final HotelAddRoomsActivity activity;

    HotelAddRoomsCallback(HotelAddRoomsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        LoadingDialog.show(activity.context, "正在获取台房分类", true);
    }

    @Override
    public final void onSuccess(ApiResponse result) {
        if (!result.success) {
            // A failed response shows the server message and closes the loading dialog, and leaves
            // the lists as they were.
            result.showMessage(activity.context, 0);
            LoadingDialog2.dismissLoading();
        } else {
            if (CommonUtils.isEmpty(result.hint)) {
                // An empty result still publishes the reservation room type.
                HotelAddRoomsActivity.publishPreRoomsType(activity);
            }

            if (!CommonUtils.isEmpty(result.hint)) {
                List<RoomType> roomTypes = RoomType.listFromJson(result.hint);
                for (RoomType roomType : roomTypes) {
                    RoomTypeGroup roomTypeGroup = new RoomTypeGroup();
                    roomTypeGroup.roomType = roomType;
                    // “预定”分类单独保存，不加入列表
                    if (roomTypeGroup.roomType.name.equalsIgnoreCase("预定")) {
                        activity.preRoomType = roomTypeGroup.roomType;
                    } else if (!roomTypeGroup.roomType.isPreRoomType) {
                        activity.roomsTypeAdapter.groups.add(roomTypeGroup);
                    }
                }

                // preRoomType must be non-null here. If the response has no entry named 预定, the
                // value already in the field is used.
                if (!activity.preRoomType.isPreRoomType) {
                    HotelAddRoomsActivity.publishPreRoomsType(activity);
                }

                // Sorting uses RoomTypeGroup's natural order, and it runs before the name and type
                // lists are rebuilt, so those lists line up index by index with the adapter
                // groups.
                Collections.sort(activity.roomsTypeAdapter.groups);

                // 存储房间类型及其名称
                activity.typeNameList.clear();
                activity.typeList.clear();
                for (RoomTypeGroup roomTypeGroup : (List<RoomTypeGroup>) activity.roomsTypeAdapter.groups) {
                    activity.typeNameList.add(roomTypeGroup.roomType.name);
                    activity.typeList.add(roomTypeGroup.roomType);
                }

                // HotelAddRoomsCategoryCallback reads this flag to expand group 0 once the first
                // room list arrives, then clears it.
                activity.isPreRoomTypesLoading = true;
                activity.currentGroupItem = 0;
                if (activity.typeList.size() > 0) {
                    activity.currentRoomsType = (RoomType) activity.typeList.get(0);
                    // Runs only when at least one type is left after filtering; with none, no room
                    // list is requested.
                    HotelAddRoomsActivity.loadDefaultRooms(activity);
                }
                activity.roomsTypeAdapter.notifyDataSetChanged();
            }
            // Closes the loading dialog on every success path, including the empty-hint case.
            LoadingDialog2.dismissLoading();
        }
    }

    @Override
    public final void onError(String error) {
    }

    @Override
    public final void onFinish() {
    }
}
