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
        // The soft keyboard is dismissed first, then the backdrop may close the popup again, and the
        // option popup toggles last.
        CommonUtils.hideKeyboard(activity.context, activity.inputText);
        activity.optionPopupShown = false;
        activity.hideOptionPopup();
    }
}
