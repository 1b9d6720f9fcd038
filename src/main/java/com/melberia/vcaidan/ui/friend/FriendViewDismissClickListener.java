/*
 * Closes the activity's shieldDialog without changing any ignore state; shieldDialog must be set
 * before this listener fires.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FriendViewDismissClickListener implements View.OnClickListener {
	final FriendViewActivity activity;
	FriendViewDismissClickListener(FriendViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.shieldDialog.dismiss();
	}
}
