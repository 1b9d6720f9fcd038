/*
 * Reads previously ordered goods from the local HistoryGoods table. getAllHistoryGoods returns
 * compact pairs of goods ID and ordered quantity for all hotels. getHistoryGoodsByHotel returns
 * full GoodsItem rows for one hotel. Each method opens its own database through CaidanOpenHelper
 * and closes the cursor and database in finally.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.GoodsItem;
import com.melberia.model.Span;
import com.melberia.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public final class HistoryGoodsDao {
	public static List getAllHistoryGoods(Context paramContext) {
		ArrayList historyGoodsList = new ArrayList();
		SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
				paramContext).getReadableDatabase();
		Cursor localCursor = null;
		try {
			localCursor = localSQLiteDatabase.rawQuery(
					"select GoodsID,OrderFoodNum from HistoryGoods", null);
			// Each Span is used as a pair, not a range: start holds GoodsID and end holds
			// OrderFoodNum. For example, a row with GoodsID 12 and OrderFoodNum 3 becomes
			// start=12, end=3. On SQLException, the pairs read so far are returned.
			while (localCursor.moveToNext()) {
				Span span = new Span();
				span.start = localCursor.getInt(localCursor
						.getColumnIndex("GoodsID"));
				span.end = localCursor.getInt(localCursor
						.getColumnIndex("OrderFoodNum"));
				historyGoodsList.add(span);
			}
		} catch (SQLException localSQLException) {
			localSQLException.getMessage();
			DialogHelper.placeholder();
		} finally {
			if (localCursor != null)
				localCursor.close();
			localSQLiteDatabase.close();
		}
		return historyGoodsList;
	}

	public static List getHistoryGoodsByHotel(Context paramContext,
			int paramInt) {
		ArrayList localArrayList = new ArrayList();
		SQLiteDatabase localSQLiteDatabase = new CaidanOpenHelper(
				paramContext).getReadableDatabase();
		Cursor localCursor = null;
		try {
			// Only rows whose HotelID equals paramInt are loaded, each mapped through
			// GoodsItem.loadFromCursor. A failing query yields the list as filled up to that
			// point.
			localCursor = localSQLiteDatabase.rawQuery(
					"select * from HistoryGoods where HotelID = ?",
					new String[] { String.valueOf(paramInt) });
			while (localCursor.moveToNext()) {
				GoodsItem localGoods = new GoodsItem();
				localGoods.loadFromCursor(localCursor);
				localArrayList.add(localGoods);
			}
			return localArrayList;
		} catch (SQLException localSQLException) {
			localSQLException.getMessage();
			DialogHelper.placeholder();

		} finally {
			if (localCursor != null)
				localCursor.close();
			localSQLiteDatabase.close();
		}
		return localArrayList;
	}
}
