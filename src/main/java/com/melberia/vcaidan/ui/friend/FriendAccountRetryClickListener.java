/*
 * Closes the activity's switchDialog through the activity's dismissDialog when clicked; when no
 * dialog is set, the click does nothing.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FriendAccountRetryClickListener implements View.OnClickListener {
	final FriendAccountActivity activity;
	FriendAccountRetryClickListener(FriendAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.switchDialog != null) 
			activity.dismissDialog(activity.switchDialog);
	}
}
