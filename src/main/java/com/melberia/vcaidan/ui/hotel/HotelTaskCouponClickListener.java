/*
 * Item click handler that opens HotelAddVoucherActivity for the coupon at the tapped position.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.Coupon;

/**
 * 优惠券项点击 → 打开添加/编辑页面。
 */
final class HotelTaskCouponClickListener implements AdapterView.OnItemClickListener {
    final HotelTaskActivity activity;

    HotelTaskCouponClickListener(HotelTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes couponAdapter.items directly, so the list view must show exactly those
        // items in the same order.
        Coupon coupon = (Coupon) activity.couponAdapter.items.get(position);
        Intent intent = new Intent(activity.context, HotelAddVoucherActivity.class);
        intent.putExtra("hotelCouponModel", coupon);
        // The coupon is passed under "hotelCouponModel" together with a true
        // "isFromHotelChangeCoupon" flag.
        intent.putExtra("isFromHotelChangeCoupon", true);
        activity.startActivity(intent);
    }
}
