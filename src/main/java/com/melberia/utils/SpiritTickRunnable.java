/*
 * Queues the first frame message on the shared sprite handler.
 */
package com.melberia.utils;

final class SpiritTickRunnable implements Runnable {
	@Override
	public final void run() {
        SpiritWindow.handler.sendEmptyMessage(0);
	}
}
