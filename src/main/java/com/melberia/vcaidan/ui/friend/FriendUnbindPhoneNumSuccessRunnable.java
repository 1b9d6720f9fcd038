/*
 * Runs two seconds after a successful unbind: broadcasts MSG_UnbindSucceed, then brings
 * MainActivity forward and finishes the unbind activity.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.Intent;

import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.ui.common.MainActivity;

final class FriendUnbindPhoneNumSuccessRunnable implements Runnable {
	final FriendUnbindPhoneNumCallback callback;
	FriendUnbindPhoneNumSuccessRunnable(FriendUnbindPhoneNumCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		CommonUtils.sendBroadcast(this.callback.activity.context, "MSG_UnbindSucceed");
		Intent intent = new Intent(this.callback.activity.context, MainActivity.class);
		// With CLEAR_TOP, the activities above an existing MainActivity in the task are closed;
		// SINGLE_TOP makes that instance receive the intent instead of being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.callback.activity.startActivity(intent);
		this.callback.activity.finish();
	} 
}
