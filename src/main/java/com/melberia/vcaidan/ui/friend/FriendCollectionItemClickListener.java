/*
 * Handles a tap on a hotel in FriendCollectionActivity's list and stores it as the activity's
 * hotelData. When opened from chat, it returns the hotel converted to a Contact as the result and
 * finishes. A hotelType of 2 opens FriendSelectGoodsActivity in take-away mode, and any other type
 * opens FriendBrowseHotelViewActivity with the hotel and its id.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.Contact;
import com.melberia.model.Restaurant;
import com.melberia.vcaidan.R;

final class FriendCollectionItemClickListener implements AdapterView.OnItemClickListener {
    private FriendCollectionItemClickListener(FriendCollectionActivity activity) {
        this.activity = activity;
    }

    final FriendCollectionActivity activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        boolean isFromChat = activity.getIntent().getBooleanExtra("isFromChat", false);
        // A position equal to the item count is the row after the last item; with 5 hotels, a tap
        // at position 5 does nothing.
        if (position != activity.hotelAdapter.items.size()) {
            // Keeping the tapped hotel on the activity lets FriendCollectionRelationReceiver and
            // FriendCollectionRemoveReceiver later update or remove this same entry.
            activity.hotelData = (Restaurant)activity.hotelAdapter.items.get(position);
            Intent intent;
            if (isFromChat) {
                Contact friendHotel = Restaurant.toListItem(activity.hotelData);
                intent = new Intent();
                intent.putExtra("userBaseModel", friendHotel);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else if (activity.hotelData.hotelType == 2) {
                intent = new Intent(activity.context, FriendSelectGoodsActivity.class);
                intent.putExtra("isFromTakeAway", true);
                intent.putExtra("hotel", activity.hotelData);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                intent = new Intent(activity.context, FriendBrowseHotelViewActivity.class);
                intent.putExtra("isComeFromCollectionOrSearch", true);
                intent.putExtra("hotel", activity.hotelData);
                intent.putExtra("hotelID", activity.hotelData.id);
                activity.startActivity(intent);
            }
        }

    }

    /**
     * The byte argument is ignored; this constructor only exposes the private one to the package.
     */
    FriendCollectionItemClickListener(FriendCollectionActivity activity, byte marker) {
        this(activity);
    }
}
