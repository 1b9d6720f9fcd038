/*
 * On a click, the soft keyboard for inputEdit is toggled and popupOpen is cleared before
 * togglePopupOption runs, so the toggle sees the flag as false.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.utils.CommonUtils;

final class SendClickListener implements View.OnClickListener {
    final FriendChatsActivity activity;

    SendClickListener(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CommonUtils.toggleKeyboard(this.activity.context, this.activity.inputEdit);
        this.activity.popupOpen = false;
        this.activity.togglePopupOption();
    }
}
