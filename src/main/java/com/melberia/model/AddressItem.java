/*
 * Holds one saved address read from a database row; isLast is true only when column isTheLast
 * holds 1.
 */
package com.melberia.model;

import android.database.Cursor;

import java.io.Serializable;

public final class AddressItem implements Serializable {
	public int itemId;
	public String address;
	public boolean isLast;

	public void loadFromCursor(Cursor c) {
		itemId = c.getInt(c.getColumnIndex("ID"));
		address = c.getString(c.getColumnIndex("Address"));
		final int y = 1;
		isLast = c.getInt(c.getColumnIndex("isTheLast")) == y;
	}
}
