/*
 * Reads the push client record from the ClientToken table of the default CaidanOpenHelper
 * database, opening and closing its own connection on each call.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.PushClient;
import com.melberia.utils.DialogHelper;

public final class ClientTokenDao {
	/**
	 * 获取推送信息
	 * 
	 * @param context
	 */
	public static PushClient getClientToken(Context context) {
		SQLiteDatabase db = new CaidanOpenHelper(context).getReadableDatabase();
		Cursor rs = null;
		PushClient clientToken = null;
		try {
			rs = db.rawQuery("select * from ClientToken", null);
			// Only the first row is loaded; with no rows, or after an SQLException, null is
			// returned.
			if (rs.moveToNext()) {
				clientToken = new PushClient();
				clientToken.loadFromCursor(rs);
			}
		} catch (SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			if (rs != null) {
				rs.close();
			}
			db.close();
		}

		return clientToken;
	}
}
