/*
 * Item click handler that opens the activity detail screen for the tapped activity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.Activity2;
import com.melberia.vcaidan.ui.friend.FriendBrowseActDetailActivity;

/**
 * 活动项点击 → 打开活动详情。
 */
final class HotelTaskItemClickListener implements AdapterView.OnItemClickListener {
    final HotelTaskActivity activity;

    HotelTaskItemClickListener(HotelTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activityAdapter.items directly.
        Activity2 activity2 = (Activity2) activity.activityAdapter.items.get(position);
        Intent intent = new Intent(activity.context, FriendBrowseActDetailActivity.class);
        // Uses the same "HotelActivitiesModel" key as the activity broadcast receiver.
        intent.putExtra("HotelActivitiesModel", activity2);
        activity.startActivity(intent);
    }
}
