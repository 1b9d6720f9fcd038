/*
 * Applies a fetched batch of chat messages. The response hint is parsed into ChatMessage objects,
 * each given status, readStatus and sendStatus 1 and the current time. They are then stored
 * through PushMessageDao and reversed. With append set, the batch is added after the adapter's
 * current list; otherwise it replaces that list. The list then scrolls to its last row. A failed
 * response shows the server's message; an empty batch changes nothing.
 */
package com.melberia.vcaidan.ui.friend;

import com.melberia.dao.PushMessageDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.RequestListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class MessageListCallback implements RequestListener {
    final FriendChatsActivity activity;
    /**
     * Chooses between adding to the shown list and rebuilding it.
     */
    private final boolean append;

    MessageListCallback(FriendChatsActivity activity, boolean append) {
        this.activity = activity;
        this.append = append;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        if(!response.success) {
            response.showMessage(this.activity.context, 0);
        } else {
            List messages = ChatMessage.parseMessages(response.hint);
            if(messages.size() != 0) {
                if(messages.size() > 0) {
                    Iterator iterator = messages.iterator();

                    while(iterator.hasNext()) {
                        ChatMessage message = (ChatMessage)iterator.next();
                        message.status = 1;
                        message.readStatus = 1;
                        message.sendStatus = 1;
                        message.sendTime = CommonUtils.currentDateTime();
                    }
                }

                if(messages.size() > 0) {
                    PushMessageDao.insertMessages(this.activity.context, messages);
                    // The reversal comes after the database insert, so rows are saved in server
                    // order while a batch [m1, m2, m3] is shown as [m3, m2, m1].
                    Collections.reverse(messages);
                }

                if(this.append) {
                    this.activity.chatAdapter.messages.addAll(messages);
                    CommonUtils.initialize(this.activity.context);
                } else {
                    // With 40 new messages and 10 in chatMsgList, the adapter gets 50 rows, the 10
                    // from chatMsgList first; a batch of 100 or more drops them.
                    if(messages.size() < 100 && this.activity.chatMsgList.size() > 0) {
                        messages.addAll(0, this.activity.chatMsgList);
                    }

                    this.activity.chatAdapter.messages = messages;
                }

                this.activity.chatAdapter.notifyDataSetChanged();
                // getCount() - 1 is the index of the last row.
                this.activity.listView.setSelection(this.activity.chatAdapter.getCount() - 1);
            }
        }

    }

    @Override
    public final void onError(String message) {
    }

    @Override
    public final void onFinish() {
    }
}
