package com.melberia.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Sets a ReboundScrollView's header margin from its drag distance (a third of it, never above 0),
 * as the pull itself does.
 */
final class ReboundCallback implements Handler.Callback {
	private final ReboundScrollView view;

	ReboundCallback(ReboundScrollView view) {
		this.view = view;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		view.setMargin(Math.min(0, view.baseMargin + view.dragDistance / 3));
		return true;
	}
}
