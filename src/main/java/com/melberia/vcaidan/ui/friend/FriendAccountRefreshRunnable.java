/*
 * Reopens the soft keyboard on the activity's editText, but only while the activity's editing flag
 * is set at the moment the runnable runs.
 */
package com.melberia.vcaidan.ui.friend;

import com.melberia.utils.CommonUtils;

final class FriendAccountRefreshRunnable implements Runnable {
	final FriendAccountActivity activity;
	FriendAccountRefreshRunnable(FriendAccountActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		if (activity.editing)
			CommonUtils.showKeyboard(activity.editText);
	}
}
