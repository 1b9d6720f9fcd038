/*
 * Reacts the same way to every broadcast it receives, without reading the intent: it closes the
 * activity's progress dialog when one exists, then shows a fixed toast.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.utils.DialogHelper;

final class FriendBindInfoNetworkReceiver extends BroadcastReceiver {
	final FriendBindInfoActivity activity;
	FriendBindInfoNetworkReceiver(FriendBindInfoActivity activity) {
			this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (this.activity.progressDialog != null)
			this.activity.progressDialog.dismiss();
		
		DialogHelper.showToast(this.activity.context, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\uff01");
	}
}
