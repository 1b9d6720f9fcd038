/*
 * Confirm-button handler for the phone dialog. It opens FriendBindWaitingMsgActivity with the
 * formatted title text as "phoneNumStr" and the raw activity.phoneNumber as "phoneNum". It then
 * finishes the binding screen and dismisses the dialog. It reaches the activity through the
 * BindPhoneSubmitListener that created it.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

final class ConfirmPhoneListener implements View.OnClickListener {
    final BindPhoneSubmitListener owner;
    private final TextView phoneView;
    private final Dialog dialog;

    ConfirmPhoneListener(BindPhoneSubmitListener submitListener, TextView phoneView1, Dialog dialog1) {
        super();
        owner = submitListener;
        phoneView = phoneView1;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(owner.activity.context, FriendBindWaitingMsgActivity.class);
        intent.putExtra("phoneNumStr", phoneView.getText().toString());
        intent.putExtra("phoneNum", owner.activity.phoneNumber);
        owner.activity.startActivity(intent);
        owner.activity.finish();
        dialog.dismiss();
    }

}
