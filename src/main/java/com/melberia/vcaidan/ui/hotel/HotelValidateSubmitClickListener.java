/*
 * Submit handler for the validation screen. It reads the typed code and checks that it is
 * non-empty and long enough for the current mode (coupon or activity). It then hands the code to
 * the matching validate method on the activity. A rejected code gets focus, a shake animation and
 * a toast.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

/**
 * 提交按钮点击 — 根据模式提交优惠券码或活动码。
 */
final class HotelValidateSubmitClickListener implements android.view.View.OnClickListener {
    final HotelValidateActivity activity;

    HotelValidateSubmitClickListener(HotelValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        String code = activity.codeEdit.getText().toString();

        // An empty code takes this branch, so no validation is requested for it.
        if (CommonUtils.isEmpty(code)) {
            activity.codeEdit.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(activity.context, R.anim.input_shake);
            activity.codeEdit.startAnimation(shake);
            DialogHelper.showToast(activity.context, activity.couponMode ? "请输入优惠券码！" : "请输入活动码！");
        } else {
            // Only a minimum length is checked: at least 10 characters in coupon mode and 9 in
            // activity mode. A 12-character coupon code passes, while a 9-character code in coupon
            // mode is rejected.
            boolean lengthOk = activity.couponMode ? code.length() >= 10 : code.length() >= 9;
            if (lengthOk) {
                if (activity.couponMode) {
                    // Both validate calls receive 0 and 0 as their first two arguments, followed
                    // by the code.
                    activity.validateCoupon(0, 0, code);
                } else {
                    activity.validateActivityCode(0, 0, code);
                }
            } else {
                activity.codeEdit.requestFocus();
                Animation shake = AnimationUtils.loadAnimation(activity.context, R.anim.input_shake);
                activity.codeEdit.startAnimation(shake);
                // The toast names the exact length for the mode, even though longer codes are
                // accepted.
                DialogHelper.showToast(activity.context, activity.couponMode ? "请输入十位优惠券码！" : "请输入九位活动码！");
            }
        }
    }
}
