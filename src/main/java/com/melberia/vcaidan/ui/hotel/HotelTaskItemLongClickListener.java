package com.melberia.vcaidan.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.Activity2;
import com.melberia.utils.CommonUtils;

/**
 * 活动项长按。
 */
final class HotelTaskItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HotelTaskActivity activity;

    HotelTaskItemLongClickListener(HotelTaskActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the operation menu only for a non-null activity that has a non-empty end time, passes
     * has ended (isExpired) and has type 0 or 1.
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Activity2 activity2 = (Activity2) activity.activityAdapter.items.get(position);
        if (activity2 != null && !CommonUtils.isEmpty(activity2.endTime)) {
            if (HotelTaskActivity.isExpired(activity2) && (activity2.type == 1 || activity2.type == 0)) {
                activity.showDeleteActivityDialog(activity2);
            }
        }
        // Returns true, so the long press is consumed and the item click does not also fire.
        return true;
    }
}
