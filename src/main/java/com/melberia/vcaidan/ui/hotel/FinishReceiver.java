/*
 * Closes HotelAccountActivity on any broadcast it receives; neither the context nor the intent's
 * action or extras are checked.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishReceiver extends BroadcastReceiver {
	final HotelAccountActivity activity;

	FinishReceiver(HotelAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
