/*
 * Copies the Relationtypes extra onto the restaurant last tapped in the takeaway list; a missing
 * extra stores -1, and nothing happens before any restaurant was tapped.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TakeawayRelationTypeReceiver extends BroadcastReceiver {
	final FriendHomeTakeawayActivity activity;

	TakeawayRelationTypeReceiver(FriendHomeTakeawayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context content, Intent intent) {
		if (activity.takeawayList != null) {
			activity.takeawayList.relationTypes = intent
					.getIntExtra("Relationtypes", -1);
		}
	}
}
