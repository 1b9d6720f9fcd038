/*
 * Click handler that dismisses the pre-order detail dialog, which must be set before this runs.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class PreOrderDismissListener implements View.OnClickListener {
	final FriendPreOrderDetailActivity activity;

	PreOrderDismissListener(FriendPreOrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
