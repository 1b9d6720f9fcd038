/*
 * Long-press handler for coupons. It records the pressed coupon on the activity, then either shows
 * a toast or shows a delete confirmation dialog whose confirm and cancel listeners read that
 * coupon and dialog back through this listener.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.Coupon;
import com.melberia.utils.DialogHelper;

/**
 * 优惠券项长按 → 显示删除确认对话框。
 */
final class HotelTaskCouponLongClickListener implements AdapterView.OnItemLongClickListener {
    final HotelTaskActivity activity;

    HotelTaskCouponLongClickListener(HotelTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before any dialog is shown, because CouponDeleteConfirmListener later takes its
        // id from activity.selectedCoupon.
        activity.selectedCoupon = (Coupon) activity.couponAdapter.items.get(position);
        // A coupon with any issued count above zero cannot be deleted, so it gets a toast and no
        // dialog.
        if (activity.selectedCoupon.hasCount > 0) {
            DialogHelper.showToast(activity.context, "此优惠券已经发放，您不能删除！");
        } else {
            // The dialog is kept on the activity so the confirm and cancel listeners can dismiss
            // it.
            activity.dialog = DialogHelper.createEnterOrCancelDialog(
                    activity.context,
                    "删除优惠券",
                    "确定要删除该优惠券吗？",
                    3, "",
                    "确定",
                    "取消",
                    false,
                    new CouponDeleteConfirmListener(this),
                    new CouponDeleteCancelListener(this));
        }
        // Returns true, so the long press is reported as consumed.
        return true;
    }
}
