package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class PreOrderRetryListener implements View.OnClickListener {
	final FriendPreOrderDetailActivity activity;

	PreOrderRetryListener(FriendPreOrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clears the popup guard first, then toggles the option popup.
		activity.busy = false;
		activity.toggleOptionPopup();
	}
}
