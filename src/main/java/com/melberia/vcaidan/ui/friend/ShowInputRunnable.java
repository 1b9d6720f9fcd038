package com.melberia.vcaidan.ui.friend;

import com.melberia.utils.CommonUtils;

final class ShowInputRunnable implements Runnable {
	ShowInputRunnable(FriendSelectGoodsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Wraps the keyboard call for remark so it can be posted and run later.
	 */
	public final void run() {
		CommonUtils.showKeyboard(activity.context, activity.remark);
	}

	final FriendSelectGoodsActivity activity;
}
