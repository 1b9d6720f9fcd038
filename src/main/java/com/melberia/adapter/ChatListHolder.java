/*
 * Holds the icon, name, content and time views of one chat list row, plus the ActivityAdapter
 * instance passed in when it is created.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatListHolder {

    ImageView iconView;
    TextView nameView;
    TextView contentView;
    TextView timeView;
    final ActivityAdapter adapter;


    private ChatListHolder(ActivityAdapter adapter) {
        this.adapter = adapter;
    }

    ChatListHolder(ActivityAdapter adapter, byte ignored) {
        this(adapter);
    }
}
