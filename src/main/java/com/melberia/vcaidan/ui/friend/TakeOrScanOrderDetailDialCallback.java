/*
 * Opens the dialer with the number selected on the order detail screen through an ACTION_DIAL tel:
 * URI, which fills in the number without placing the call.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.net.Uri;

import com.melberia.utils.ItemSelectListener;

final class TakeOrScanOrderDetailDialCallback implements ItemSelectListener {
	final FriendTakeOrScanOrderDetailActivity activity;
	TakeOrScanOrderDetailDialCallback(FriendTakeOrScanOrderDetailActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onItemSelected(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + number));
        activity.startActivity(intent);
	}
}
