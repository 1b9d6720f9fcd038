/*
 * Records and queries praise entries in the Praise table, keyed by a hotel ID and goods ID pair.
 * insertPraise adds a row, and hasPraise reports whether any row exists for the pair.
 * getPraiseTime and updatePraiseTime read and refresh the stored praiseTime. Each call opens and
 * closes its own database.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.PageQuery;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

public final class PraiseDao {
	public static void insertPraise(Context context, PageQuery praise) {
		CaidanOpenHelper dbHelper = new CaidanOpenHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
		try {
			// Columns are filled from PageQuery fields: pageIndex as hotelID, pageSize as goodsID,
			// finished as isPraise and keyword as praiseTime. Nothing is checked first, so calling
			// this twice for a pair stores two rows.
			database.execSQL("insert into" +
					" Praise(hotelID ,goodsID ,isPraise ,praiseTime ) values(?,?,?,?)", new Object[] {
					Integer.valueOf(praise.pageIndex),
                    Integer.valueOf(praise.pageSize),
                    Boolean.valueOf(praise.finished),
					praise.keyword });
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			database.close();
		}
	}

	public static boolean hasPraise(Context context, int hotelId, int goodsId) {
		CaidanOpenHelper dbHelper = new CaidanOpenHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		boolean hasPraised = false;
		try {
			cursor = database.rawQuery("select * from Praise where hotelID = ? and goodsID = ?", new String[] {
					String.valueOf(hotelId),
                    String.valueOf(goodsId)
			});
			// Any row for the pair sets the result to true; an empty result or a failed query
			// leaves it false.
			while (cursor.moveToNext()) {
				hasPraised = true;
			}
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			database.close();
		}

		return hasPraised;
	}

	public static String getPraiseTime(Context context, int hotelId, int goodsId) {
		CaidanOpenHelper dbHelper = new CaidanOpenHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // The current date-time is the default, returned when no row exists or the query fails.
        String praiseTime = CommonUtils.currentDateTime();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select praiseTime from Praise where hotelID = ? and goodsID = ?", new String[] {
                    String.valueOf(hotelId),
                    String.valueOf(goodsId)
			});
			// When the pair has several rows, the praiseTime of the last row read is returned.
			while (cursor.moveToNext()) {
				praiseTime = cursor.getString(cursor
						.getColumnIndex("praiseTime"));
			}
		} catch(SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			database.close();
		}

		return praiseTime;
	}

	public static void updatePraiseTime(Context context, int hotelId, int goodsId) {
		CaidanOpenHelper dbHelper = new CaidanOpenHelper(context);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

		try {
			// All rows for the pair get the current date-time. If the pair has no row, nothing
			// changes.
			database.execSQL("update Praise set praiseTime = ? where hotelID = ? and goodsID = ?", new String[] {
					String.valueOf(CommonUtils.currentDateTime()),
                    String.valueOf(hotelId),
                    String.valueOf(goodsId)
			});
		} catch(Exception e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			database.close();
		}
	}
}
