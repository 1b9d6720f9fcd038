/*
 * Holds HotelChatsActivity for the chat list adapter but overrides no listener methods.
 */
package com.melberia.vcaidan.ui.hotel;

import com.melberia.adapter.ChatEventListener;

final class ChatListAdapterCallback implements ChatEventListener {
	final HotelChatsActivity activity;

	ChatListAdapterCallback(HotelChatsActivity activity) {
		this.activity = activity;
	}
}
