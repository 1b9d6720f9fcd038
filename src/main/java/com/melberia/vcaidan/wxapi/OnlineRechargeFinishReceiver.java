/*
 * Broadcast receiver that finishes the recharge activity on every intent it receives, whatever
 * that intent's action or extras.
 */
package com.melberia.vcaidan.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	final class OnlineRechargeFinishReceiver extends BroadcastReceiver {

		final OnlineRechargeActivity activity;

		OnlineRechargeFinishReceiver(OnlineRechargeActivity onlineRechargeActivity) {
			activity = onlineRechargeActivity;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}
