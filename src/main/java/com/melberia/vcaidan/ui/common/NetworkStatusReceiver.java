/*
 * Shows MainActivity's network tip button when a broadcast's Available extra is false or missing,
 * and hides it with GONE when it is true.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class NetworkStatusReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	NetworkStatusReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null intent leaves the tip as it is.
		if (intent != null) {
			boolean available = intent.getBooleanExtra("Available", false);
			if (available == false) {
				activity.netTipButton.setVisibility(View.VISIBLE);
			}
			else {
				activity.netTipButton.setVisibility(View.GONE);
			}
		}
	}
}
