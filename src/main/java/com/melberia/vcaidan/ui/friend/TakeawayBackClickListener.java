/*
 * Closes the filter panel of FriendHomeTakeawayActivity when the back view is tapped.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class TakeawayBackClickListener implements View.OnClickListener {
	final FriendHomeTakeawayActivity activity;

	TakeawayBackClickListener(FriendHomeTakeawayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.hideFilterPanel();
	}
}
