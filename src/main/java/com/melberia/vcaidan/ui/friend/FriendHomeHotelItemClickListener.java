/*
 * Opens FriendBrowseHotelViewActivity for the tapped hotel with the hotel, its id and
 * isFromTakeAway false. It also stores the hotel as hotelData so FriendHomeHotelRelationReceiver
 * can update it later.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.Restaurant;

final class FriendHomeHotelItemClickListener implements AdapterView.OnItemClickListener {
    FriendHomeHotelItemClickListener(FriendHomeHotelActivity activity) {
        this.activity = activity;
    }

    final FriendHomeHotelActivity activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Taps on the row after the last item, where position equals the count, are ignored.
        if (position != activity.hotelAdapter.items.size()) {
            activity.hotelData = (Restaurant)activity.hotelAdapter.items.get(position);
            Intent intent = new Intent(activity.context, FriendBrowseHotelViewActivity.class);
            intent.putExtra("isFromTakeAway", false);
            intent.putExtra("hotel", activity.hotelData);
            intent.putExtra("hotelID", activity.hotelData.id);
            activity.startActivity(intent);
        }
    }
}
