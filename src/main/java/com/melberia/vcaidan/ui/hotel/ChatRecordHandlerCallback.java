/*
 * Handles messages from the recording timer on the handler's thread: what 1 refreshes the shown
 * recording time, and what 0 stops the recording. Returning false in every case lets the Handler's
 * own handleMessage run as well.
 */
package com.melberia.vcaidan.ui.hotel;

import android.os.Handler;
import android.os.Message;

import com.melberia.utils.DialogHelper;

import java.io.IOException;

final class ChatRecordHandlerCallback implements Handler.Callback {
	final HotelChatsActivity activity;

	ChatRecordHandlerCallback(HotelChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean handleMessage(Message message) {
		switch (message.what) {
		case 1:
			this.activity.showRecordTime(this.activity.recordSeconds);
			String recordTxt = "正在录音... " + this.activity.recordSeconds + "s";
			DialogHelper.cancelToast();
			return false;
		case 0:
			// Recording stops only while recordStatus is 1 and the helper is recording, and
			// recordStatus moves to 2. A recording under one second resets it to 0.
			if (this.activity.recordStatus == 1 && this.activity.recorder.isRecording()) {
				this.activity.recordStatus = 2;
				try {
					if (false) {
						throw (IOException) null;
					}
					this.activity.recorder.stopRecording();
					// Stopping clears recordLevel, which the timer otherwise fills from the
					// recorder's amplitude.
					this.activity.recordLevel = 0;
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (this.activity.recordSeconds < 1) {
				    this.activity.recordStatus = 0;
					DialogHelper.cancelToast();
					return false;
				}
			}
		}
		return false;
	}
}
