/*
 * Holds a push client's id, token and channel, read from a database row by snake_case column
 * names.
 */
package com.melberia.model;

import android.database.Cursor;

import java.io.Serializable;

public final class PushClient implements Serializable {
	public String clientId;
	public String clientToken;
	public String clientChannel;

	public void loadFromCursor(Cursor c) {
		clientId = c.getString(c.getColumnIndex("client_id"));
		clientToken = c.getString(c.getColumnIndex("client_token"));
		clientChannel = c.getString(c.getColumnIndex("client_channel"));
	}
}
