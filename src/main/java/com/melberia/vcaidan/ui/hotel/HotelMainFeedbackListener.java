/*
 * Opens FriendFeedbackActivity from the hotel main screen on click and sets the boolean extra
 * "isFromHotelMain" to true.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.ui.friend.FriendFeedbackActivity;

final class HotelMainFeedbackListener implements View.OnClickListener {
    final HotelMainActivity mainActivity;

    HotelMainFeedbackListener(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(mainActivity.context, FriendFeedbackActivity.class);
        intent.putExtra("isFromHotelMain", true);
        mainActivity.startActivity(intent);
    }
}
