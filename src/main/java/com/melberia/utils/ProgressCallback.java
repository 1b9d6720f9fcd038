/*
 * Runs on the AudioPlayer's handler for each timer tick and sets the SeekBar to the played
 * fraction, but only while the bar's position tag still matches the player.
 */
package com.melberia.utils;

import android.os.Handler;
import android.os.Message;

final class ProgressCallback implements Handler.Callback {

	private final AudioPlayer owner;

	ProgressCallback(AudioPlayer owner) {

		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {

		boolean result = false;

		if (owner.player != null && owner.seekBar != null && AudioPlayer.readPosition(owner.seekBar) == owner.position) {

			int currentPosition = owner.player.getCurrentPosition();
			int duration = owner.player.getDuration();

			if (duration > 0) {

				// Example: 30000 of 120000 ms with max 100 gives 25.
				long pos = currentPosition * owner.seekBar.getMax() / duration;
				if (owner.lastProgress == (int) pos) {

					result = false;
				}
				else {

					owner.seekBar.setProgress((int) pos);
					owner.lastProgress = (int) pos;
					result = true;
				}
			}
			else {

				// An unknown duration (0 or less) leaves the bar untouched.
				result = true;
			}
		}

		return result;
	}
}
