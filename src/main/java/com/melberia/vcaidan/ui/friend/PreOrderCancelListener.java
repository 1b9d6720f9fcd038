/*
 * Click handler that dismisses the pre-order detail activity's dialog, which must exist when
 * clicked.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class PreOrderCancelListener implements View.OnClickListener {
	final FriendPreOrderDetailActivity activity;

	PreOrderCancelListener(FriendPreOrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
