/*
 * Runs after the user confirms deleting one chat session message, then reselects a session. If
 * sessions remain for the current user, the first one's fromId becomes evalId and it is selected
 * in faceAdapter before the session list and local messages reload. Otherwise evalId drops to 0
 * and only the session list refreshes.
 */
package com.melberia.vcaidan.ui.hotel;

import java.util.List;

import com.melberia.dao.LiveMsgDao;
import com.melberia.model.ChatMessage;
import com.melberia.utils.ConfirmListener;

final class ChatLoadCallback implements ConfirmListener {
	final HotelChatsActivity activity;
	private final ChatMessage message;

	ChatLoadCallback(HotelChatsActivity activity, ChatMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onConfirm() {
		LiveMsgDao.deleteMessage(this.activity.context, this.message);
		List sessions = LiveMsgDao.loadAllMessages(this.activity.context, this.activity.account.userId);
		if (sessions != null && sessions.size() > 0) {
			HotelChatsActivity.evalId = ((ChatMessage) sessions.get(0)).fromId;
			this.activity.faceAdapter.setSelectedIndex(0);
			this.activity.refreshSessions();
			this.activity.loadLocalMessages();
		}else {
			HotelChatsActivity.evalId = 0;
			this.activity.refreshSessions();
		}
	}
}
