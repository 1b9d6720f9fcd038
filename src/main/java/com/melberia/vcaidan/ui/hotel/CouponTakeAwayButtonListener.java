package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;

// Android OS -> OnClick()
final class CouponTakeAwayButtonListener implements View.OnClickListener {
    final HotelCouponSettingActivity activity;

    CouponTakeAwayButtonListener(HotelCouponSettingActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity.activityContext, HotelTakeAwaySetActivity.class);
        activity.startActivity(intent);
        // Same steps as CouponTakeAwayClickListener: open the take-away settings, close any
        // dialog, then finish.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        activity.finish();
    }
}
