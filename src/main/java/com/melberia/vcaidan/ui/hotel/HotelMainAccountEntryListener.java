package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;

final class HotelMainAccountEntryListener implements View.OnClickListener {
    final HotelMainActivity mainActivity;

    private HotelMainAccountEntryListener(HotelMainActivity activity) {
        mainActivity = activity;
    }

    /**
     * The byte parameter only selects this constructor; its value is never read.
     */
    HotelMainAccountEntryListener(HotelMainActivity activity, byte unusedParam) {
        this(activity);
    }

    @Override
    public final void onClick(View view) {
        // A cached user with a non-empty token opens the account screen. Otherwise, including
        // when no user is cached, the login screen opens.
        if (AppUtil.cachedUser2 != null && !CommonUtils.isEmpty(AppUtil.cachedUser2.token)) {
            Intent intent = new Intent(mainActivity.context, HotelAccountActivity.class);
            mainActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mainActivity.context, HotelLoginActivity.class);
            mainActivity.startActivity(intent);
        }
    }
}
