/*
 * Holds a code-value pair with a parent code, loaded from a database row; children is not set by
 * loadFromCursor and stays null until something assigns it.
 */
package com.melberia.model;

import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

public final class DictNode implements Serializable {
	public int code;
	public String value;
	public int parentCode;
	public List children;

	public void loadFromCursor(Cursor c) {
		parentCode = c.getInt(c.getColumnIndex("ParentCode"));
		code = c.getInt(c.getColumnIndex("Code"));
		value = c.getString(c.getColumnIndex("Value"));
	}
}
