/*
 * Restarts the sprite animation after a pause: broadcasts that the sprite is back, then queues the
 * first frame after the usual frame delay.
 */
package com.melberia.utils;

final class SpiritRestartRunnable implements Runnable {
	final SpiritFrameHandler handler;

	SpiritRestartRunnable(final SpiritFrameHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
        CommonUtils.sendBroadcast(SpiritWindow.spiritState.context,
				"MSG_didAddSpirit");
        SpiritWindow.handler.sendEmptyMessageDelayed(0,
                SpiritWindow.spiritState.frameDelay);
	}
}
