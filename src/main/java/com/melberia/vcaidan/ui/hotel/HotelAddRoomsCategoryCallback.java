/*
 * Callback for a room list request tied to one group index. For index -2 it replaces the
 * reservation room adapter's list. For any other index it stores the rooms, plus a trailing
 * placeholder, as that adapter group's children. It also records the current group's name and,
 * after a fresh type load, expands the first group once.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.model.ApiResponse;
import com.melberia.model.RoomItem;
import com.melberia.model.RoomTypeGroup;
import com.melberia.utils.RequestListener;

import java.util.List;

/**
 * 房号列表加载结果。
 */
final class HotelAddRoomsCategoryCallback implements RequestListener {
    final HotelAddRoomsActivity activity;
    /**
     * Index into roomsTypeAdapter.groups, or -2 for the reservation list; any other value must be
     * a valid group index.
     */
    private final int groupIndex;

    HotelAddRoomsCategoryCallback(HotelAddRoomsActivity activity, int groupIndex) {
        this.activity = activity;
        this.groupIndex = groupIndex;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(ApiResponse result) {
        if (!result.success) {
            result.showMessage(activity.context, 0);
        } else if (groupIndex == -2) {
            // -2 对应预定房间列表
            List<RoomItem> roomList = RoomItem.listFromJson(result.hint);
            activity.preRoomAdapter.listItem = roomList;
            activity.preRoomAdapter.notifyDataSetChanged();
        } else {
            List<RoomItem> roomList = RoomItem.listFromJson(result.hint);
            // The placeholder added from newRoomModel makes the child list one longer than the
            // rooms returned.
            roomList.add(HotelAddRoomsActivity.newRoomModel());

            ((RoomTypeGroup) activity.roomsTypeAdapter.groups.get(groupIndex)).children = roomList;
            activity.roomsTypeAdapter.notifyDataSetChanged();

            if (activity.currentGroupItem >= 0 && activity.currentGroupItem < activity.roomsTypeAdapter.groups.size()) {
                // The name is appended only when currentGroupItem is a valid group index, so an
                // out-of-range index is skipped.
                activity.expandedTypeNames.append(((RoomTypeGroup) activity.roomsTypeAdapter.groups.get(activity.currentGroupItem)).roomType.name);
            }

            if (activity.isPreRoomTypesLoading) {
                activity.expandableList.expandGroup(0);
                // Clearing the flag means only the first room list after a type load expands group
                // 0.
                activity.isPreRoomTypesLoading = false;
            }
        }
    }

    @Override
    public final void onError(String error) {
    }

    @Override
    public final void onFinish() {
    }
}
