/*
 * Opens the profile screen for a tapped nearby user. The adapter row is converted into a profile
 * and passed along as an extra.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melberia.model.UserInfo;

final class NearItemClickListener implements AdapterView.OnItemClickListener {

	final FriendNearActivity activity;

	NearItemClickListener(FriendNearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A position equal to the item count is the row after the last user, such as a footer, and
		// is ignored. For example, with 20 users, position 20 does nothing.
		if (position != activity.adapter.items.size()) {
			UserInfo user = (UserInfo) activity.adapter.items
					.get(position);
			// Kept on the activity so that NearIgnoreReceiver later updates this same profile.
			activity.currentUser = UserInfo.toProfile(user);
			// access user's profile
			Intent intent = new Intent(activity.context,
					FriendViewActivity.class);
			intent.putExtra("UserBaseModel", activity.currentUser);
			activity.startActivity(intent);
		}
	}
}
