package com.melberia.vcaidan.ui.friend;

import android.content.DialogInterface;

/**
 * Behaves the same as FriendAccountDismissListener: dismiss, then clear the activity's busy
 * flag.
 */
final class FriendAccountSecondDismissListener implements DialogInterface.OnDismissListener {
	final FriendAccountActivity activity;
	FriendAccountSecondDismissListener(FriendAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (dialog != null) 
			dialog.dismiss();
		activity.busy = false;
	}
}
