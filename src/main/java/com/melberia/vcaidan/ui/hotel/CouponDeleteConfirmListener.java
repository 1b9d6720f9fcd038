/*
 * Click handler for the confirm button of the coupon delete dialog: it asks the activity to remove
 * the coupon chosen by the long press, then closes the dialog.
 */
package com.melberia.vcaidan.ui.hotel;

/**
 * 优惠券删除确认 → 执行删除。
 */
final class CouponDeleteConfirmListener implements android.view.View.OnClickListener {
    final HotelTaskCouponLongClickListener couponListener;

    CouponDeleteConfirmListener(HotelTaskCouponLongClickListener couponListener) {
        this.couponListener = couponListener;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Relies on selectedCoupon having been set by the long-press listener before the dialog
        // was shown.
        couponListener.activity.requestRemoveCoupon(couponListener.activity.selectedCoupon.id);
        if (couponListener.activity.dialog != null) {
            couponListener.activity.dialog.dismiss();
        }
    }
}
