/*
 * Timer-thread task that, while the player plays and the SeekBar isn't pressed, posts message 0
 * for ProgressCallback.
 */
package com.melberia.utils;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {

	private final AudioPlayer owner;

	ProgressTimerTask(AudioPlayer owner) {

		this.owner = owner;
	}

	@Override
	public final void run() {

		if (owner.player != null && owner.handler != null && owner.seekBar != null) {

			try {

				// Exceptions, such as isPlaying on a released player, are ignored for that tick.
				if (owner.player.isPlaying() && !owner.seekBar.isPressed()) {

					owner.handler.sendEmptyMessage(0);
				}
			}
			catch (Exception e) {
			}
		}
	};

}
