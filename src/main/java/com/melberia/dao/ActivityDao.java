/*
 * Each method builds a new CaidanOpenHelper, opens a database, runs one raw query on Activities,
 * copies the result into a local, then closes the cursor and the database in finally, so nothing
 * stays open between calls and no call order is needed. Lookups by ID and HotelID return a single
 * column value, while the list methods return untyped ArrayLists that stay empty when there are no
 * rows.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.Activity2;
import com.melberia.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the Activities table in the default CaidanOpenHelper database. Each call opens
 * its own connection.
 */
public final class ActivityDao {
	/**
	 * 读取活动的本地ActivityCodePath
	 * 
	 * @param context
	 * @param id
	 * @param hotelId
	 */
	public static String getActivityCodePath(Context context, int id,
			int hotelId) {
		SQLiteDatabase db = new CaidanOpenHelper(context).getWritableDatabase();
		String path = null;
		Cursor rs = null;
		try {
			rs = db.rawQuery(
					"select ActivityCodePath from Activities where ID =? and HotelID = ?",
					new String[] { String.valueOf(id), String.valueOf(hotelId) });
			// With duplicate ID and HotelID rows the loop overwrites path, so the last row wins;
			// with no row, or if anything in the try throws, null is returned.
			while (rs.moveToNext()) {
				path = rs.getString(rs.getColumnIndex("ActivityCodePath"));
			}
		} catch (Exception e) {

		} finally {
			if (rs != null) {
				rs.close();
			}
			// Runs after the cursor is closed and even when the query throws, so the connection is
			// released on every path.
			db.close();
		}
		return path;
	}

	/**
	 * 读取全部活动
	 * 
	 * @param context
	 */
	public static List listActivities(Context context) {
		Cursor rs = null;
		SQLiteDatabase db = new CaidanOpenHelper(context).getReadableDatabase();
		// Collects one Activity2 per row, in cursor order, each filled by loadFromCursor.
		List actList = new ArrayList();

		try {
			rs = db.rawQuery("select * from Activities", null);
			while (rs.moveToNext()) {
				Activity2 act = new Activity2();
				act.loadFromCursor(rs);
				actList.add(act);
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
		return actList;
	}

	/**
	 * 获取活动的ActivityCode
	 * 
	 * @param context
	 * @param id
	 * @param hotelId
	 */
	public static String getActivityCode(Context context, int id, int hotelId) {
		SQLiteDatabase db = new CaidanOpenHelper(context).getWritableDatabase();
		String code = null;
		Cursor rs = null;
		try {
			rs = db.rawQuery(
					"select ActivityCode from Activities where ID =? and HotelID = ?",
					new String[] { String.valueOf(id), String.valueOf(hotelId) });
			while (rs.moveToNext()) {
				// Same last-row-wins rule as getActivityCodePath; null means no match.
				code = rs.getString(rs.getColumnIndex("ActivityCode"));
			}
		} catch (Exception e) {

		} finally {
			if (rs != null) {
				rs.close();
			}
			db.close();
		}
		return code;
	}

	/**
	 * 
	 * Method: listActivityIds
	 * 
	 * @param context
	 * @return List<Integer>
	 */
	public static List listActivityIds(Context context) {
		Cursor rs = null;
		SQLiteDatabase db = new CaidanOpenHelper(context).getReadableDatabase();
		List actList = new ArrayList();
		try {
			rs = db.rawQuery("select ID from Activities", null);
			while (rs.moveToNext()) {
				int id = rs.getInt(rs.getColumnIndex("ID"));
				// Only positive IDs are added, boxed as Integer; for rows with IDs 3, 0 and 7 the
				// list is [3, 7].
				if (id > 0) {
					actList.add(id);
				}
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

		return actList;
	}

	public static int getJoinStatus(Context context, int id, int hotelId) {
		// Stays 0 when no row matches or the query throws, so 0 also stands for a missing
		// activity.
		int status = 0;
		SQLiteDatabase db = new CaidanOpenHelper(context).getWritableDatabase();
		Cursor rs = null;
		try {
			rs = db
					.rawQuery(
							"select JoinStatus from Activities where ID =? and HotelID = ?",
							new String[] { String.valueOf(id),
									String.valueOf(hotelId) });
			while (rs.moveToNext()) {
				status = rs.getInt(rs.getColumnIndex("JoinStatus"));
			}
		} catch (Exception e) {

		} finally {
			if (rs != null) {
				rs.close();
			}
			db.close();
		}
		return status;
	}
}
