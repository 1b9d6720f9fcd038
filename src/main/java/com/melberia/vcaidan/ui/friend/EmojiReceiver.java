/*
 * Sends a large emoji into the chat when a broadcast carries an "emoji" KeyValueRecord extra. The
 * record's extra field and the tag "▲bigEmotion" are passed to sendMessage, with 0 as the first
 * argument.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.model.KeyValueRecord;

final class EmojiReceiver extends BroadcastReceiver {
    final FriendChatsActivity activity;

    EmojiReceiver(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        KeyValueRecord emoji;
        // Broadcasts without this extra are ignored.
        if((emoji = (KeyValueRecord)intent.getSerializableExtra("emoji")) != null) {
            this.activity.sendMessage(0, emoji.extra, "▲bigEmotion");
        }

    }
}
