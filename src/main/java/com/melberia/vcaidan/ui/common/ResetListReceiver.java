/*
 * Empties the main screen's live list on broadcast by passing a fresh empty list to
 * updateLiveList, the same path LiveMessageCallback uses for new messages.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.model.ChatMessage;

import java.util.ArrayList;

/**
 * 接收重置list广播
 */
final class ResetListReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ResetListReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateLiveList(new ArrayList<ChatMessage>());
    }
}
