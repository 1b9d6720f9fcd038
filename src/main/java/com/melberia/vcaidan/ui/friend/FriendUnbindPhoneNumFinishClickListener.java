/*
 * Closes the unbind activity on click, with no other state change.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FriendUnbindPhoneNumFinishClickListener implements View.OnClickListener {
	final FriendUnbindPhoneNum activity;
	FriendUnbindPhoneNumFinishClickListener(FriendUnbindPhoneNum activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
