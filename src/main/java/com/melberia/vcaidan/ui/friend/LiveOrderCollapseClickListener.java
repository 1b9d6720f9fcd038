/*
 * Closes the option popup of FriendLiveOrderActivity, clearing popupShowing first so the expand
 * listener can open it again.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.utils.AppUtil;

final class LiveOrderCollapseClickListener implements View.OnClickListener {
	final FriendLiveOrderActivity activity;

	LiveOrderCollapseClickListener(FriendLiveOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.popupShowing = false;
		AppUtil.toggleOptionPopup(activity);
	}

}
