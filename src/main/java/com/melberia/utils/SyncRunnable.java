package com.melberia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melberia.model.LoginSession;

/**
 * Background sync run at start, on network changes and by CoreService's heartbeat: while the
 * server has not confirmed the push client token of the current login (UpdateClientToken0/1),
 * sends it again.
 */
final class SyncRunnable implements Runnable {
	private final Context context;

	SyncRunnable(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public final void run() {
		LoginSession user = AppUtil.getCurrentUser(context);
		if (user != null && !CommonUtils.getBoolean(context, "UpdateClientToken" + user.userType))
			new Handler(Looper.getMainLooper()).post(() -> AppUtil.updateClientToken(context));
	}
}
