/*
 * On click, hides the activity's local tip button, stores false under "BindLocationSuccessed"
 * through CommonUtils.putBoolean, and then has the activity start location lookup again.
 */
package com.melberia.vcaidan.ui.common;

import android.view.View;

import com.melberia.utils.CommonUtils;

final class BindLocationClickListener implements View.OnClickListener {
    final MainActivity activity;

    BindLocationClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.localTipButton.setVisibility(View.GONE);
        CommonUtils.putBoolean(activity.context, "BindLocationSuccessed", false);
        activity.startLocation();
    }
}
