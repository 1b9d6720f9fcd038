/*
 * Click handler that opens the pay-password creation screen from the pre-order detail activity,
 * then closes that activity's dialog if one exists.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.wxapi.CreatePayPasswordActivity;

final class CreatePasswordClickListener implements View.OnClickListener {
	final FriendPreOrderDetailActivity activity;

	CreatePasswordClickListener(FriendPreOrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(activity.context,
				CreatePayPasswordActivity.class);
		
		activity.startActivity(intent);
		// The dialog may never have been created, so it is dismissed only when present.
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
	}
}
