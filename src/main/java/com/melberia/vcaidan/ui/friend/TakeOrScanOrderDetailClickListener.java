/*
 * Clears the activity's popupBusy flag, then toggles the order detail's popup menu, so the toggle
 * runs with the flag already false.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class TakeOrScanOrderDetailClickListener implements View.OnClickListener {
	final FriendTakeOrScanOrderDetailActivity activity;
	TakeOrScanOrderDetailClickListener(FriendTakeOrScanOrderDetailActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.popupBusy = false;
		activity.togglePopupMenu();
	}
}
