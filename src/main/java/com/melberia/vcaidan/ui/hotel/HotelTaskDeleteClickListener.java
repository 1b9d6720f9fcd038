/*
 * Click handler that sends a request to delete the selected activity, but only when a logged-in
 * user with a token is cached.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.dao.RequestBuilder;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ServiceRequester;

import org.json.JSONObject;

/**
 * 活动删除：执行删除请求。
 */
final class HotelTaskDeleteClickListener implements android.view.View.OnClickListener {
    final HotelTaskActivity activity;

    HotelTaskDeleteClickListener(HotelTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Without a cached user or token the click does nothing.
        if (AppUtil.cachedUser2 != null && !CommonUtils.isEmpty(AppUtil.cachedUser2.token)) {
            // A new requester replaces requestTask on every click, and the activity itself is
            // passed to it.
            activity.requestTask = new ServiceRequester(activity.context, activity.requestQueue, activity, null);
            // The request body holds the user's token and the id of selectedActivity, which must
            // be set before this click.
            JSONObject data = RequestBuilder.buildIdOnlyRequest(AppUtil.cachedUser2.token, activity.selectedActivity.id);
            activity.requestTask.postJsonRequest("DeleteHotelActivities", data);
        }
    }
}
