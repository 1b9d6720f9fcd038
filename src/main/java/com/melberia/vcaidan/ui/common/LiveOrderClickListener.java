/*
 * On click, closes the shared map location panel when it exists and its slideState is 2. It then
 * opens FriendLiveOrderActivity if CommonUtils.checkLogin passes for the cached user.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.ui.friend.FriendLiveOrderActivity;

final class LiveOrderClickListener implements View.OnClickListener {
    final MainActivity activity;

    LiveOrderClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtil.mapLocation != null) {
            if (AppUtil.mapLocation.slideState == 2) {
                AppUtil.mapLocation.close();
            }
        }
        // When the login check fails, no screen opens, but the panel has already been closed.
        if (CommonUtils.checkLogin(activity.context, AppUtil.cachedUser, 0)) {
            Intent intent = new Intent(activity.context, FriendLiveOrderActivity.class);
            activity.startActivity(intent);
        }
    }
}
