/*
 * Dismisses the activity's walletDialog on click, with no other action; the dialog must already
 * exist when the listener runs.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class TakeOrScanOrderDetailDismissClickListener implements View.OnClickListener {
	final FriendTakeOrScanOrderDetailActivity activity;
	
	TakeOrScanOrderDetailDismissClickListener(FriendTakeOrScanOrderDetailActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.walletDialog.dismiss();
	}
}
