/*
 * Returns from the chat screen to HotelMainActivity, where CLEAR_TOP with SINGLE_TOP reuses a main
 * screen already in the task and removes the activities above it, then plays a left-to-right slide
 * and finishes the chat screen.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.R;

final class ChatBackClickListener implements View.OnClickListener {
	final HotelChatsActivity activity;

	ChatBackClickListener(HotelChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.activity.context, HotelMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		this.activity.finish();
	}
}
