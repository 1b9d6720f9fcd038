/*
 * On click, resets FriendHomeHotelActivity's filters, restarts at page 1 with selectedId 1 and
 * colours the hotel button green. It then reloads with searchHotelByName for the "WineHotel"
 * methodTag, or with searchHotelByDishClass otherwise.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.ProgressBar;

import com.melberia.vcaidan.R;

final class FriendHomeHotelTabClickListener implements View.OnClickListener {
    FriendHomeHotelTabClickListener(FriendHomeHotelActivity activity) {
        this.activity = activity;
    }

    final FriendHomeHotelActivity activity;

    @Override
    public final void onClick(View v) {
        activity.resetFilterState();
        activity.pageNo = 1;
        activity.selectedId = 1;
        activity.hotelButton.setTextColor(activity.context.getResources().getColor(R.color.defaultGreen));
        // methodTag must be non-null here because equals is called on it; both searches receive
        // the page 1 and selectedId set above.
        if (activity.methodTag.equals("WineHotel")) {
            activity.searchHotelByName(activity.progressBar, activity.distance, activity.areaSort.code, activity.distanceSort.id, activity.searchKeyword, 1, activity.selectedId);
        } else {
            ProgressBar progressBar = activity.progressBar;
            activity.searchHotelByDishClass(activity.dishClassId, activity.distance, activity.areaSort.code, activity.distanceSort.id, 1, activity.selectedId);
        }

    }
}
