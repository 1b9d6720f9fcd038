package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.CommonUtils;

// Android OS -> OnClick()
final class ChatSendClickListener implements View.OnClickListener {
    final HotelChatsActivity activity;

    ChatSendClickListener(HotelChatsActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        // The soft keyboard is dismissed first, then access$3800 runs, and the option popup closes
        // last.
        CommonUtils.hideSoftInput(activity.context, activity.inputText);
        HotelChatsActivity.access$3800(activity);
        activity.hideOptionPopup();
    }
}
