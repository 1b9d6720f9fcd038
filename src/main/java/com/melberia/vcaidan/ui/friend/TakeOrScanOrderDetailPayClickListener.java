/*
 * Opens CreatePayPasswordActivity from the order detail's wallet dialog, then closes that dialog
 * if the activity still holds one; the new screen starts before the dismissal.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.wxapi.CreatePayPasswordActivity;

final class TakeOrScanOrderDetailPayClickListener implements View.OnClickListener {
	final FriendTakeOrScanOrderDetailActivity activity;
	
	TakeOrScanOrderDetailPayClickListener(FriendTakeOrScanOrderDetailActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.context, CreatePayPasswordActivity.class);
		activity.startActivity(intent);
		if (activity.walletDialog != null)
			activity.walletDialog.dismiss();
	}
}
