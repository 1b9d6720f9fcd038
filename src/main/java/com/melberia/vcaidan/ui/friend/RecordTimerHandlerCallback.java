package com.melberia.vcaidan.ui.friend;

import android.os.Handler;
import android.os.Message;

import com.melberia.utils.DialogHelper;

import java.io.IOException;

final class RecordTimerHandlerCallback implements Handler.Callback {
    final FriendChatsActivity activity;

    RecordTimerHandlerCallback(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // 0: maximum recording length reached, 1: recording progress tick
        switch(message.what) {
            case 0:
                // Only a recording still marked running (recordStatus 1) is stopped. Moving to 2
                // first stops a repeated limit message from stopping it again.
                if(activity.recordStatus == 1 && activity.recorder.isRecording()) {
                    activity.recordStatus = 2;

                    try {
                        activity.recorder.stopRecording();
                        activity.elapsedTime = 0.0D;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Under one second, recordStatus drops back to 0 instead of staying at 2.
                    if(activity.recordSeconds < 1.0F) {
                        activity.recordStatus = 0;
                        DialogHelper.placeholder();
                    } else {
                        // The clip is sent at the limit; the release that follows finds no file
                        // left to delete.
                        activity.resetTalkBar();
                        activity.sendVoice();
                        activity.recordPath = "";
                    }
                }
                break;
            case 1:
                activity.setRecordTime(activity.recordSeconds);
                String progressText = "正在录音... " + activity.recordSeconds + "s";
                DialogHelper.placeholder();
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
