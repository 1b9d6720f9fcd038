package com.melberia.vcaidan.ui.friend;

import android.content.DialogInterface;

final class FriendAccountDismissListener implements DialogInterface.OnDismissListener {
	final FriendAccountActivity activity;
	FriendAccountDismissListener(FriendAccountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Calling dismiss on an already dismissed dialog has no effect; the busy flag is cleared
		// either way.
		if (dialog != null) 
			dialog.dismiss();
		activity.busy = false;
	}
}
