/*
 * Click handler that dismisses the activity's licenseDialog; that field is read at click time, so
 * it must be set before the click arrives.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

/**
 * 查看服务条款对话框的关闭按钮
 */
final class CloseDialogListener implements View.OnClickListener {
    final FriendBindPhoneNumActivity activity;

    CloseDialogListener(FriendBindPhoneNumActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public final void onClick(View v) {
        activity.licenseDialog.dismiss();
    }

}
