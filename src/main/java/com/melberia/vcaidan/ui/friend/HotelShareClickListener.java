/*
 * Opens the friend picker to share a hotel. The activity's hotel object goes into the
 * "fromHotelModel" extra, and "isFromHotel" is set true on the FriendChoiceFriendsActivity intent.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

final class HotelShareClickListener implements View.OnClickListener {
    final FriendBrowseHotelViewActivity activity;

    HotelShareClickListener(FriendBrowseHotelViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        (intent = new Intent(this.activity, FriendChoiceFriendsActivity.class)).putExtra("fromHotelModel", this.activity.hotel);
        intent.putExtra("isFromHotel", true);
        this.activity.startActivity(intent);
    }
}
