/*
 * Turns a selected list item into a phone dial: the item text is appended to "tel:" and opened
 * with the dial action.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;
import android.net.Uri;

import com.melberia.utils.ItemSelectListener;

final class DialPhoneCallback3 implements ItemSelectListener {
	final FriendPreOrderDetailActivity activity;

	DialPhoneCallback3(FriendPreOrderDetailActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onItemSelected(String item) {
		// ACTION_DIAL only fills in the dialer, and the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + item));
		activity.startActivity(intent);
	}
}
