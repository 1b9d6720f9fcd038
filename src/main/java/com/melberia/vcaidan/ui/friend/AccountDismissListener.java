/*
 * Click handler that dismisses the avatarDialog of the FriendAccountActivity passed to it, and
 * keeps no other state.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class AccountDismissListener implements View.OnClickListener {
	AccountDismissListener(FriendAccountActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.avatarDialog.dismiss();
	}

	final FriendAccountActivity activity;
}
