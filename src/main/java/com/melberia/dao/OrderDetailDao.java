/*
 * Reads all OrderDetails rows for one order ID into FoodOrderItem objects, opening and closing its
 * own database on each call.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.model.FoodOrderItem;
import com.melberia.utils.DialogHelper;
import com.melberia.database.CaidanOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class OrderDetailDao {
	/**
	 * Returns an empty list when the order has no details. If the read fails midway, it returns
	 * the items loaded before the failure.
	 */
	public static List findOrderDetails(Context context, int orderId) {
		CaidanOpenHelper caidanOpenHelper = new CaidanOpenHelper(context);
        SQLiteDatabase db = caidanOpenHelper.getReadableDatabase();
		ArrayList items = new ArrayList();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery("select * from OrderDetails where OrderID=?", new String[] {
					String.valueOf(orderId)
			});

			while (cursor.moveToNext()) {
				FoodOrderItem foi = new FoodOrderItem();
				foi.loadFromCursor(cursor);
				items.add(foi);
			}
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return items;
	}
}
