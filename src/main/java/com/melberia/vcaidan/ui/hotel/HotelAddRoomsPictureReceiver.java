/*
 * Receiver for a picked picture. If the broadcast carries a non-empty "bigPath", it stores that
 * path on the current room model and puts the model back at its place in either the reservation
 * list or the current group's children. It then loads a thumbnail into the clicked row's image, or
 * shows a grey background when the cached setting is off.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.melberia.model.RoomTypeGroup;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.vcaidan.R;

/**
 * 接收图片选择结果的广播接收器。
 */
final class HotelAddRoomsPictureReceiver extends BroadcastReceiver {
    final HotelAddRoomsActivity activity;

    HotelAddRoomsPictureReceiver(HotelAddRoomsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // clickedView must already be set by the activity before this broadcast arrives.
        ImageView img = (ImageView) activity.clickedView.findViewById(R.id.item_img);
        String bigPath = intent.getStringExtra("bigPath");
        // An empty or missing path leaves both the model and the image unchanged.
        if (!CommonUtils.isEmpty(bigPath)) {
            activity.currentRoomsModel.pictures = bigPath;

            if (activity.isPreRoom) {
                // Index 0 is excluded because of the strict greater-than check, so a model at
                // position 0 is not swapped back in, though its path and the image still update.
                if (activity.currentPreItem > 0 && activity.currentPreItem < activity.preRoomAdapter.listItem.size()) {
                    activity.preRoomAdapter.listItem.remove(activity.currentPreItem);
                    // Removing and then adding at the same index keeps the list length and order.
                    // For example, index 2 in a 4-item list is replaced in place.
                    activity.preRoomAdapter.listItem.add(activity.currentPreItem, activity.currentRoomsModel);
                }
            } else if (activity.currentChildItem > 0 && activity.currentChildItem < ((RoomTypeGroup) activity.roomsTypeAdapter.groups.get(activity.currentGroupItem)).children.size()) {
                ((RoomTypeGroup) activity.roomsTypeAdapter.groups.get(activity.currentGroupItem)).children.remove(activity.currentChildItem);
                ((RoomTypeGroup) activity.roomsTypeAdapter.groups.get(activity.currentGroupItem)).children.add(activity.currentChildItem, activity.currentRoomsModel);
            }

            if (!CommonUtils.isEmpty(bigPath) && AppUtil.cachedSetting.checked) {
                // Loads the small variant of the picture with a type argument of 5.
                new ImageLoadTask().loadByType(activity.context, img, bigPath, "small", 5);
            } else {
                img.setBackgroundResource(R.drawable.gray_corner);
            }
        }
    }
}
