/*
 * Turns a location broadcast into a location message, but only while the activity's
 * locationPending flag is set. The loading dialog is dismissed, then coordinates and address are
 * read from the static LocationModel. A failed fix is saved as BindLocationSuccessed false and
 * shown as a toast. Otherwise BindLocationSuccessed is saved as true, and sendMessage gets 3, the
 * address and the "lat,lng" text before location updates stop.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.exts.LocationModel;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog2;

final class LocationReceiver extends BroadcastReceiver {
    final FriendChatsActivity activity;

    LocationReceiver(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(this.activity.locationPending) {
            LoadingDialog2.dismissLoading();
            // Both coordinates must be under 1.0 for the fix to count as failed, so lat 0.5 with
            // lng 116.3 is still accepted.
            if(LocationModel.lat < 1.0F && LocationModel.lng < 1.0F) {
                CommonUtils.putBoolean(this.activity.context, "BindLocationSuccessed", false);
                DialogHelper.showToast(this.activity.context, "定位失败！请确认是否打开或允许读取位置信息。", 1);
            } else {
                CommonUtils.putBoolean(this.activity.context, "BindLocationSuccessed", true);
                String coordinates = LocationModel.lat + "," + LocationModel.lng;
                String address;
                // drop the province part of the address
                if(!CommonUtils.isEmpty(LocationModel.addr) && LocationModel.addr.indexOf("省") != -1 && LocationModel.addr.indexOf("市") != -1) {
                    // Index 1 is the text between the first and any second 省, so "X省Y市Z" yields
                    // "Y市Z".
                    address = LocationModel.addr.split("省")[1];
                } else {
                    address = LocationModel.addr;
                }

                this.activity.sendMessage(3, address, coordinates);
                this.activity.stopLocation();
            }
        }

    }
}
