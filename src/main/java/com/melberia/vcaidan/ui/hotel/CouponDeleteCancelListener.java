/*
 * Click handler for the cancel button of the coupon delete dialog; it only closes the dialog that
 * the long-press listener stored on the activity.
 */
package com.melberia.vcaidan.ui.hotel;

/**
 * 优惠券删除取消 → 关闭对话框。
 */
final class CouponDeleteCancelListener implements android.view.View.OnClickListener {
    final HotelTaskCouponLongClickListener couponListener;

    CouponDeleteCancelListener(HotelTaskCouponLongClickListener couponListener) {
        this.couponListener = couponListener;
    }

    @Override
    public final void onClick(android.view.View v) {
        // The dialog field can be null, so the null check avoids dismissing nothing.
        if (couponListener.activity.dialog != null) {
            couponListener.activity.dialog.dismiss();
        }
    }
}
