/*
 * Opens FriendChangePhone and finishes the unbind activity, so backing out of the change-phone
 * screen does not return to it.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

final class FriendUnbindPhoneNumChangeClickListener implements View.OnClickListener {
	final FriendUnbindPhoneNum activity;
	FriendUnbindPhoneNumChangeClickListener(FriendUnbindPhoneNum activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.context, FriendChangePhone.class);	
		activity.startActivity(intent);
		activity.finish();
	}
}
