/*
 * Calls the activity's updateIgnoreState before closing shieldDialog, so that call runs while the
 * dialog is still showing.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FriendViewDismissAndRefreshClickListener implements View.OnClickListener {
	final FriendViewActivity activity;
	FriendViewDismissAndRefreshClickListener(FriendViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.updateIgnoreState();
		activity.shieldDialog.dismiss();
	}
}
