/*
 * Reads and writes the UserSetting table, mapping its columns onto a BookingStatus: Distance to
 * count, City to limit, LoadFaceImg and LoadFoodImg to enabled and checked, and FilterSexType to
 * level. Booleans are stored as text and parsed back on read. The update methods have no WHERE
 * clause, so they change every row, and they affect nothing until insertUserSetting has added one.
 * Errors are logged, not thrown.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.BookingStatus;
import com.melberia.utils.LogUtils;

public final class UserSettingDao {

	
	/**
	 * 获取用户设置
	 * 
	 * @param context
	 */
	public static BookingStatus getUserSetting(Context context) {
		// Stays null when the table has no row or the query fails; only the first row is read.
		BookingStatus userSetting = null;
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getReadableDatabase();
		Cursor cor = null;
		try {
			cor = sdb.rawQuery("select * from UserSetting", null);
			if (cor.moveToNext()) {
				userSetting = new BookingStatus();
				userSetting.count = cor.getInt(cor.getColumnIndex("Distance"));
				userSetting.limit = cor.getInt(cor.getColumnIndex("City"));
				// parseBoolean yields true only for the text "true" in any letter case; any other
				// stored value, including null, reads as false.
				userSetting.enabled = Boolean.parseBoolean(cor.getString(cor.getColumnIndex("LoadFaceImg")));
				userSetting.checked =  Boolean.parseBoolean(cor.getString(cor.getColumnIndex("LoadFoodImg")));
				userSetting.level = cor.getInt(cor.getColumnIndex("FilterSexType"));
			}
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			if (cor != null) {
				cor.close();
			}
			sdb.close();
		}
		return userSetting;
	}
	
	/**
	 * 更新距离
	 * 
	 * @param context
	 * @param distance
	 */
	public static void updateDistance(Context context, int distance) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getWritableDatabase();
		try {
			// Only Distance changes; the other columns keep their values.
			sdb.execSQL("update  UserSetting set Distance=?", new String[] { String.valueOf(distance) });
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			sdb.close();
		}
	}

	/**
	 * 插入用户设置
	 * 
	 * @param context
	 * @param book
	 */
	public static void insertUserSetting(Context context, BookingStatus book) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getWritableDatabase();
		try {
			// Calling this again adds another row, while getUserSetting reads only the first row
			// the cursor returns.
			sdb.execSQL("insert into UserSetting (Distance,City,LoadFaceImg,LoadFoodImg,FilterSexType) values(?,?,?,?,?)",
					new Object[] {book.count,book.limit,String.valueOf(book.enabled),String.valueOf(book.checked),book.level});
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			sdb.close();
		}
	}
	
	/**
	 * 更新用户设置
	 * 
	 * @param context
	 * @param book
	 */
	public static void updateUserSetting(Context context, BookingStatus book) {
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getWritableDatabase();
		try {
			sdb.execSQL("update  UserSetting set Distance=?,City=?,LoadFaceImg=?,LoadFoodImg=?,FilterSexType=?",
					new Object[] {book.count,book.limit,String.valueOf(book.enabled),String.valueOf(book.checked),book.level });
		} catch (SQLException e) {
			e.getMessage();
			LogUtils.logError();
		} finally {
			sdb.close();
		}
	}
	
}
