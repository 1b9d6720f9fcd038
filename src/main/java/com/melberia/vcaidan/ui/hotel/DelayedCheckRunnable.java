/*
 * Checks openSwitch on the add-voucher screen when the delay posted by DismissAndCheckListener
 * runs out.
 */
package com.melberia.vcaidan.ui.hotel;

final class DelayedCheckRunnable implements Runnable {
	final DismissAndCheckListener source;

	DelayedCheckRunnable(DismissAndCheckListener source) {
		this.source = source;
	}

	@Override
	public final void run() {
		source.activity.openSwitch.setChecked(true);
	}
}
