/*
 * Reads a KeyValueRecord from the "emoji" extra and, when one is present, sends its extra field as
 * a chat message tagged "▲bigEmotion" through sendMessage; intents without the extra are ignored.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.model.KeyValueRecord;

final class EmojiReceiver extends BroadcastReceiver {
    final HotelChatsActivity activity;

    EmojiReceiver(HotelChatsActivity act) {
        activity = act;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        KeyValueRecord emojiInfo = (KeyValueRecord) intent.getSerializableExtra("emoji");
        if (emojiInfo != null)
            activity.sendMessage(0, emojiInfo.extra, "▲bigEmotion", 0);
    }
}
