/*
 * Click handler that closes the phone-binding screen by calling finish on the activity given at
 * construction; it keeps no other state.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

/**
 * 关闭页面的按钮事件
 */
final class BindPhoneFinishListener implements View.OnClickListener {
    final FriendBindPhoneNumActivity activity;

    BindPhoneFinishListener(FriendBindPhoneNumActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
