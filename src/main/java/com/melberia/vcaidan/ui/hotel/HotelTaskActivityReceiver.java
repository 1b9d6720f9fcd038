/*
 * Receiver for a newly added activity. It puts the activity at the top of the activity adapter,
 * shows the activity layout and hides the no-result view.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melberia.model.Activity2;
import com.melberia.vcaidan.R;

/**
 * 活动添加广播 → UI更新。
 */
final class HotelTaskActivityReceiver extends BroadcastReceiver {
    final HotelTaskActivity activity;

    HotelTaskActivityReceiver(HotelTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Reads the serialized Activity2 under the same "HotelActivitiesModel" key that the item
        // click listener uses.
        Activity2 activity2 = (Activity2) intent.getSerializableExtra("HotelActivitiesModel");
        // If the extra is missing or the adapter does not exist yet, the broadcast is ignored.
        if (activity2 != null && activity.activityAdapter != null) {
            activity.findViewById(R.id.layout_noResult).setVisibility(View.GONE);
            activity.findViewById(R.id.layout_activity).setVisibility(View.VISIBLE);
            activity.activityAdapter.items.add(0, activity2);
            activity.activityAdapter.notifyDataSetChanged();
        }
    }
}
