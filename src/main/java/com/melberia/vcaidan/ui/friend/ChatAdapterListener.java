/*
 * Keeps a FriendChatsActivity reference and adds no behaviour of its own beyond implementing
 * MarkerInterface.
 */
package com.melberia.vcaidan.ui.friend;

import com.melberia.adapter.MarkerInterface;

final class ChatAdapterListener implements MarkerInterface {
    final FriendChatsActivity activity;

    ChatAdapterListener(FriendChatsActivity activity) {
        this.activity = activity;
    }
}
