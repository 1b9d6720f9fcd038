/*
 * Click listener that opens HotelCodeActivity from FriendAccountActivity and passes the boolean
 * extra "isComeFromFriendAccount" as true.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.ui.hotel.HotelCodeActivity;

final class OpenHotelCodeListener
    implements View.OnClickListener
{
    final FriendAccountActivity activity;

    OpenHotelCodeListener(FriendAccountActivity friendAccountActivity)
    {
        activity = friendAccountActivity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(activity.context, HotelCodeActivity.class);
        intent.putExtra("isComeFromFriendAccount", true);
        activity.startActivity(intent);
    }
}
