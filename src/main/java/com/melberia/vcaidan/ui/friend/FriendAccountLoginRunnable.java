/*
 * Runs after the unbind click's delay: opens HotelLoginActivity with the InterruptFriendChatMSG
 * extra set to true, then finishes the friend account activity reached through the click listener.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;

import com.melberia.vcaidan.ui.hotel.HotelLoginActivity;

final class FriendAccountLoginRunnable implements Runnable {
	final FriendAccountUnbindClickListener clickListener;
	FriendAccountLoginRunnable(FriendAccountUnbindClickListener clickListener) {
		this.clickListener=clickListener;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(clickListener.activity.context, HotelLoginActivity.class);
		intent.putExtra("InterruptFriendChatMSG", true);
		clickListener.activity.startActivity(intent);
		clickListener.activity.finish();
	}
}
