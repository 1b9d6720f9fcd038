/*
 * Passes the ChatMessage stored under "PushMsgsModel" to MainActivity.updateLiveList as a
 * one-element list. A null intent is ignored, but a missing extra still passes a list that holds
 * null.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

final class PushMsgReceiver extends BroadcastReceiver {
    final MainActivity activity;

    PushMsgReceiver(MainActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            ChatMessage message = (ChatMessage) intent.getSerializableExtra("PushMsgsModel");
            List<ChatMessage> list = new ArrayList<>();
            list.add(message);
            this.activity.updateLiveList(list);
        }
    }
}
