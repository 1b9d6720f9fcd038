/*
 * Handles a fetched page of chat messages for HotelChatsActivity. A failed response only shows its
 * message. On success each parsed message gets status, readStatus and sendStatus set to 1 and its
 * send time reformatted, the page is stored through PushMessageDao, and then it is reversed for
 * display. With loadMore the page is appended to the adapter's list; otherwise it replaces that
 * list.
 */
package com.melberia.vcaidan.ui.hotel;

import java.util.Collections;
import java.util.List;

import com.melberia.dao.PushMessageDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.ChatMessage;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.RequestListener;

final class ChatListCallback implements RequestListener {
	private final boolean loadMore;
	final HotelChatsActivity activity;

	ChatListCallback(HotelChatsActivity activity, boolean loadMore) {
		this.activity = activity;
		this.loadMore = loadMore;
	}

	@Override
	public final void onError(String message) {}

	@Override
	public final void onFinish() {}

	@Override
	public final void onStart() {}

	@Override
	public final void onSuccess(ApiResponse response) {
		if (!response.success) {
		    response.showMessage(this.activity.context, 0);
		    return;
		}
		List tmp = ChatMessage.parseMessages(response.hint);
		int count = tmp.size();
		// An empty page leaves the adapter and lastMsgId untouched.
		if (count == 0) {
			return;
		}

		if (count > 0) {
		    count = tmp.size();
		    ChatMessage msg;
		    for (int i = 0; i < count; i++) {
		        msg = (ChatMessage) tmp.get(i);
		        msg.status = 1;
		        msg.readStatus = 1;
		        msg.sendStatus = 1;
		        // Swaps the ISO date-time separator, so a value of the form dateTtime is shown as
		        // date time.
		        msg.sendTime = msg.sendTime.replace('T', ' ');
		    }
		}

		if (count > 0) {
			PushMessageDao.insertMessages(this.activity.context, tmp);
			Collections.reverse(tmp);
		}

		if (this.loadMore) {
			this.activity.chatAdapter.messages.addAll(tmp);
			CommonUtils.initialize(this.activity.context);
		}else {
			// When fewer than 100 messages came back, the cached chatMessages go ahead of them;
			// for example, 30 fetched and 5 cached give a list of 35 with the cached ones first.
			if (count < 100 && this.activity.chatMessages.size() > 0) {
			    tmp.addAll(0, this.activity.chatMessages);
			}
			this.activity.chatAdapter.messages = tmp;
		}
		this.activity.chatAdapter.notifyDataSetChanged();
		// The newest fetched message is the cursor of the next query.
		HotelChatsActivity.lastMsgId = ((ChatMessage) tmp.get(tmp.size() - 1)).id;
	}
}
