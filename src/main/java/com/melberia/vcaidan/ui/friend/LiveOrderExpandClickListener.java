/*
 * Opens the option popup of FriendLiveOrderActivity only when popupShowing is false, setting the
 * flag first so repeated taps do not toggle it closed.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.utils.AppUtil;

final class LiveOrderExpandClickListener implements View.OnClickListener {
	final FriendLiveOrderActivity activity;

	LiveOrderExpandClickListener(FriendLiveOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.popupShowing) {
			activity.popupShowing = true;
			AppUtil.toggleOptionPopup(activity);
		}

	}

}
