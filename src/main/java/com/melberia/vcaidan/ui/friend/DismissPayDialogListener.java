/*
 * Click handler that dismisses the hotel payment activity's dialog, which must exist when clicked.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class DismissPayDialogListener implements View.OnClickListener {
	final FriendPayForHotel activity;

	DismissPayDialogListener(FriendPayForHotel activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
