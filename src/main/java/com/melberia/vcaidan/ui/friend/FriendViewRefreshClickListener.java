/*
 * Resets the activity's popup pending state through resetPopupPending before calling togglePopup,
 * so the toggle starts from that reset state.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FriendViewRefreshClickListener implements View.OnClickListener {
	final FriendViewActivity activity;
	FriendViewRefreshClickListener(FriendViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		FriendViewActivity.resetPopupPending(activity);
		activity.togglePopup();
	}
}
