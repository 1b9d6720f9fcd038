/*
 * Closes the activity's walletDialog on click; there is no null check here, so walletDialog must
 * exist before this listener fires.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class TakeOrScanOrderDetailCloseClickListener implements View.OnClickListener {
	final FriendTakeOrScanOrderDetailActivity activity;
	
	TakeOrScanOrderDetailCloseClickListener(FriendTakeOrScanOrderDetailActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.walletDialog.dismiss();
	}
}
