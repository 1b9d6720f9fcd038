/*
 * Receiver for an added or edited coupon. If a coupon with the same id is already listed, it
 * copies the new values into that item. Otherwise it inserts the coupon at the top. When the list
 * was empty, it also hides the no-result view and shows the coupon layout.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melberia.model.Coupon;
import com.melberia.vcaidan.R;

/**
 * 优惠券新增/修改广播 → UI更新。
 */
final class HotelTaskCouponReceiver extends BroadcastReceiver {
    final HotelTaskActivity activity;

    HotelTaskCouponReceiver(HotelTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Coupon coupon = (Coupon) intent.getSerializableExtra("AddCouponModel");
        // This block handles only a non-empty list; an empty list falls through to the insert at
        // the end.
        if (coupon != null && activity.couponAdapter != null && activity.couponAdapter.items.size() > 0) {
            int count = activity.couponAdapter.items.size();
            // count is fixed before the loop, so inserting at 0 on the last index ends the loop
            // instead of checking the new item.
            for (int i = 0; i < count; i++) {
                if (coupon.id != ((Coupon) activity.couponAdapter.items.get(i)).id) {
                    // A new id is inserted only after every item has been compared. For example,
                    // with ids [5, 7, 9] and id 12, the insert happens at i = 2, giving [12, 5, 7,
                    // 9].
                    if (i == activity.couponAdapter.items.size() - 1) {
                        activity.couponAdapter.items.add(0, coupon);
                        activity.couponAdapter.notifyDataSetChanged();
                    }
                } else {
                    // With the same ids and id 7, the item at index 1 is updated in place, and its
                    // id, hasCount and any other fields not copied below keep their old values.
                    Coupon item = (Coupon) activity.couponAdapter.items.get(i);
                    item.minConsumption = coupon.minConsumption;
                    item.nominalValue = coupon.nominalValue;
                    item.consumerObjects = coupon.consumerObjects;
                    item.startTime = coupon.startTime;
                    item.stopTime = coupon.stopTime;
                    item.isPeriodTime = coupon.isPeriodTime;
                    item.startPeriodTime = coupon.startPeriodTime;
                    item.stopPeriodTime = coupon.stopPeriodTime;
                    item.week = coupon.week;
                    item.title = coupon.title;
                    item.directions = coupon.directions;
                    item.enable = coupon.enable;
                    item.images = coupon.images;
                    activity.couponAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // Returning here keeps the non-empty path from reaching the empty-list block below.
            return;
        }
        if (coupon != null && activity.couponAdapter != null) {
            activity.findViewById(R.id.layout_noResult).setVisibility(View.GONE);
            activity.findViewById(R.id.layout_coupon).setVisibility(View.VISIBLE);
            activity.couponAdapter.items.add(0, coupon);
            activity.couponAdapter.notifyDataSetChanged();
        }
    }
}
