/*
 * Opens the phone dialer prefilled with the selected number through an ACTION_DIAL tel: intent,
 * which shows the number without placing the call.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.net.Uri;

import com.melberia.utils.ItemSelectListener;

final class FriendViewDialCallback implements ItemSelectListener {
	final FriendViewActivity activity;
	FriendViewDialCallback(FriendViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL,
                   Uri.parse("tel:" + number));
        activity.startActivity(intent);
	}
}
