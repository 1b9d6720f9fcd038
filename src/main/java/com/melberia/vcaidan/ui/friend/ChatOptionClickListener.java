/*
 * Handles a click on the chat's option view by opening either a hotel page or the chat partner's
 * profile, chosen by userModel.userType.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.R;

final class ChatOptionClickListener implements View.OnClickListener {
    final FriendChatsActivity activity;

    ChatOptionClickListener(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // When userModel.userType is 1, the hotel view opens with userModel.userId as hotelID. Otherwise the
        // profile opens on top of the chat.
        if(this.activity.userModel.userType.intValue() == 1) {
            intent = new Intent(this.activity.context, FriendBrowseHotelViewActivity.class);
            intent.putExtra("hotelID", this.activity.userModel.userId);
            this.activity.startActivity(intent);
        } else {
            intent = new Intent(this.activity.context, FriendViewActivity.class);
            // SINGLE_TOP reuses a FriendViewActivity already at the top of the stack instead of
            // starting another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isFromChat", true);
            intent.putExtra("isFromChatTitleBar", true);
            intent.putExtra("UserBaseModel", this.activity.userModel);
            this.activity.startActivity(intent);
            // A visibility of 0 is View.VISIBLE. If the option popup is showing, it is toggled
            // after the profile starts, and popupOpen is then set true to record that it had been
            // open.
            if(this.activity.findViewById(R.id.popup_option).getVisibility() == 0) {
                this.activity.togglePopupOption();
                this.activity.popupOpen = true;
            }
        }

    }
}
