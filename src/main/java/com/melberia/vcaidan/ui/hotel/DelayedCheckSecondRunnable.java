/*
 * Checks openSwitch on the add-voucher screen once the delay posted by
 * DismissAndCheckSecondListener runs out.
 */
package com.melberia.vcaidan.ui.hotel;

final class DelayedCheckSecondRunnable implements Runnable {
	final DismissAndCheckSecondListener source;

	DelayedCheckSecondRunnable(DismissAndCheckSecondListener source) {
		this.source = source;
	}

	@Override
	public final void run() {
		source.activity.openSwitch.setChecked(true);
	}
}
