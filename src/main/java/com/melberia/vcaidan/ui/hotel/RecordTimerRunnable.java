/*
 * Times a voice recording on a background thread. While recordStatus is 1, each counted 100 ms
 * tick adds 0.1 s to recordSeconds, samples the recorder's amplitude into recordLevel and sends
 * message 1 to uiHandler to show the time.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.utils.CommonUtils;

final class RecordTimerRunnable implements Runnable {
	final HotelChatsActivity activity;

	RecordTimerRunnable(HotelChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		CommonUtils.initialize(this.activity.context);
		int i = 1;
		while (this.activity.recordStatus == 1) {
			// At 60 s it asks the handler to stop with message 0, then loops without sleeping
			// until recordStatus changes.
			if (this.activity.recordSeconds >= 60.0F) {
				this.activity.uiHandler.sendEmptyMessage(0);
				continue;
			}
			try {
				Thread.sleep(100L);
				i += 1; //tick
				// i starts at 1 and rises each tick, so the first two ticks (about 200 ms) add no
				// time; from the third tick on, each tick adds 0.1.
				if (i > 3) {
					this.activity.recordSeconds = (float) (this.activity.recordSeconds + 0.1D);
					if (this.activity.recordStatus == 1) {
						this.activity.recordLevel = this.activity.recorder.getAmplitude();
						this.activity.uiHandler.sendEmptyMessage(1);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
