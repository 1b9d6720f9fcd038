/*
 * Finishes the order detail activity on any broadcast it receives, without reading the intent;
 * which broadcasts arrive depends on where the receiver is registered.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TakeOrScanOrderDetailFinishReceiver extends BroadcastReceiver {
	final FriendTakeOrScanOrderDetailActivity activity;
	TakeOrScanOrderDetailFinishReceiver(FriendTakeOrScanOrderDetailActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
