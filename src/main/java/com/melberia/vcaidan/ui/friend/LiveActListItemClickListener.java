/*
 * Opens FriendBrowseActDetailActivity for a tapped live activity, passing the Activity2 item and
 * the isComeFromFriend flag.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.Activity2;

final class LiveActListItemClickListener implements AdapterView.OnItemClickListener {
	final FriendLiveActListActivity activity;

	LiveActListItemClickListener(FriendLiveActListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		// A position equal to items.size() lies one past the last data item, so it has no
		// Activity2 and the tap is ignored.
		if (arg2 == activity.activityAdapter.items.size()) {
			return;
		}
		final Activity2 a = (Activity2) activity.activityAdapter.items.get(arg2);

		Intent i = new Intent(activity.context, FriendBrowseActDetailActivity.class);
		i.putExtra("isComeFromFriend", true);
		i.putExtra("HotelActivitiesModel", a);
		activity.startActivity(i);
	}
}
