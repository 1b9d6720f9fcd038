/*
 * Handles a tap on a contact in FriendChoiceFriendsActivity's list. When the activity came from
 * chat or coupon, the chosen Contact is returned as the result. Otherwise, ignored or blacklisted
 * contacts are refused with a toast. Any other contact opens FriendChatsActivity with extras that
 * depend on whether the chooser came from a hotel, from a share, or neither, and then the chooser
 * closes.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.ChatMessage;
import com.melberia.model.Contact;
import com.melberia.model.Restaurant;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

final class FriendChoiceItemClickListener implements AdapterView.OnItemClickListener {
    private FriendChoiceItemClickListener(FriendChoiceFriendsActivity activity) {
        this.activity = activity;
    }

    final FriendChoiceFriendsActivity activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (activity.fromChat || activity.fromCoupon) {
            Contact userBaseModel = (Contact)activity.adapter.items.get(position);
            Intent intent = new Intent();
            // The adapter's own item is changed in place here, so a userId of 0 reaches the caller
            // as -1 and stays -1 in the list.
            if (userBaseModel.userId == 0) {
                userBaseModel.userId = -1;
            }

            intent.putExtra("userBaseModel", userBaseModel);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // friendData is re-read from the launching intent on every tap, but only the last
            // branch below passes it on.
            activity.friendData = (Contact)activity.getIntent().getSerializableExtra("UserBaseModel");
            Contact friend = (Contact)activity.adapter.items.get(position);
            // The ignored check runs first, so a contact that is both ignored and blacklisted gets
            // the first toast.
            if (friend.ignored) {
                DialogHelper.showToast(activity.context, "\u8BE5\u597D\u53CB\u5DF2\u7ECF\u88AB\u5C4F\u853D\uFF01");
            } else if (friend.blacklisted) {
                DialogHelper.showToast(activity.context, "\u60A8\u5DF2\u7ECF\u88AB\u5BF9\u65B9\u5C4F\u853D\uFF01");
            } else {
                Intent intent = new Intent(activity.context, FriendChatsActivity.class);
                intent.putExtra("userBaseModel", friend);
                Restaurant model;
                // "userBaseModel" and "UserBaseModel" are separate extras; in the final branch
                // friendData replaces the friend put under "userBaseModel" above, while the friend
                // stays under "UserBaseModel".
                if (activity.fromHotel) {
                    model = (Restaurant)activity.getIntent().getSerializableExtra("fromHotelModel");
                    intent.putExtra("isFromHotel", activity.fromHotel);
                    intent.putExtra("SendCard", true);
                    intent.putExtra("hotelModel", model);
                    intent.putExtra("UserBaseModel", friend);
                } else if (activity.fromShare) {
                    activity.selectionState = (ChatMessage)activity.getIntent().getSerializableExtra("pushModel");
                    intent.putExtra("pushModel", activity.selectionState);
                    intent.putExtra("UserBaseModel", friend);
                } else {
                    intent.putExtra("UserBaseModel", friend);
                    intent.putExtra("SendCard", true);
                    intent.putExtra("userBaseModel", activity.friendData);
                }

                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                activity.finish();
            }
        }

    }

    /**
     * The byte argument is ignored; this package-visible constructor only delegates to the private
     * one so other classes can create the listener.
     */
    FriendChoiceItemClickListener(FriendChoiceFriendsActivity activity, byte marker) {
        this(activity);
    }
}
