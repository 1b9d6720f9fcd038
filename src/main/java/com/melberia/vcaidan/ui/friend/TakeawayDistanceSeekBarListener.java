/*
 * Keeps the takeaway distance seek bar's latest progress in pageCounter, which
 * TakeawayDistanceConfirmListener converts to metres; touch start and stop are ignored.
 */
package com.melberia.vcaidan.ui.friend;

import android.widget.SeekBar;

final class TakeawayDistanceSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {
	final FriendHomeTakeawayActivity activity;

	TakeawayDistanceSeekBarListener(FriendHomeTakeawayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.pageCounter = progress;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}
}
