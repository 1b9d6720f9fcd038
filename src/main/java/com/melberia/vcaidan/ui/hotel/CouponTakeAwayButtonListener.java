package com.melberia.vcaidan.ui.hotel;

import android.view.View;

// Android OS -> OnClick()
final class CouponTakeAwayButtonListener implements View.OnClickListener {
    final HotelCouponSettingActivity activity;

    CouponTakeAwayButtonListener(HotelCouponSettingActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        // The cancel button of the delivery cost hint: close any dialog and finish, without
        // opening the take-away settings.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        activity.finish();
    }
}
