package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class PreOrderRetryListener implements View.OnClickListener {
	final FriendPreOrderDetailActivity activity;

	PreOrderRetryListener(FriendPreOrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Re-runs the post-create step first, then toggles the option popup.
		activity.doAfterCreateOrder();
		activity.toggleOptionPopup();
	}
}
