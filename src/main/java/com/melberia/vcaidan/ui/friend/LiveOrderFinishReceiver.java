/*
 * Finishes FriendLiveOrderActivity whenever this broadcast arrives; the intent's contents are not
 * read.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LiveOrderFinishReceiver extends BroadcastReceiver {
	final FriendLiveOrderActivity activity;

	LiveOrderFinishReceiver(FriendLiveOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context content, Intent intent) {
		activity.finish();
	}

}
