/*
 * Opens HotelTakeAwaySetActivity, dismisses the activity's dialog if one exists, and finishes the
 * coupon settings screen, so the take-away settings take its place.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;

// Android OS -> OnClick()
final class CouponTakeAwayClickListener implements View.OnClickListener {
    final HotelCouponSettingActivity activity;

    CouponTakeAwayClickListener(HotelCouponSettingActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity.context, HotelTakeAwaySetActivity.class);
        activity.startActivity(intent);
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        activity.finish();
    }
}
