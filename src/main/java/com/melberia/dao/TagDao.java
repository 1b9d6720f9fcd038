/*
 * Reads the Tag table through CaidanOpenHelper: one method counts all rows, the other loads Name
 * and EnumType of rows whose EnumType is -2 into Tag objects. Each call opens its own readable
 * database and closes cursor and database in finally, and a SQLException is caught, so callers get
 * 0 or an empty list.
 */
package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.Tag;
import com.melberia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class TagDao {

	/**
	 * 获取标签总数
	 * 
	 * @param context
	 * @return int
	 */
	public static int getTagCount(Context context) {
		int tagCount = 0;
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getReadableDatabase();
		Cursor cor = null;
		try {
			cor = sdb.rawQuery("select count(*) from Tag", null);
			// count(*) returns exactly one row even for an empty table, so the result of
			// moveToFirst is not checked and an empty table gives 0.
			cor.moveToFirst();
			tagCount = cor.getInt(0);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cor != null) {
				cor.close();
			}
			sdb.close();
		}
		return tagCount;
	}

	/**
	 * 获取EnumType为-2的标签列表
	 * 
	 * @param context
	 * @return list
	 */
	public static List getTags(Context context) {
		List tags = new ArrayList();
		CaidanOpenHelper helper = new CaidanOpenHelper(context);
		SQLiteDatabase sdb = helper.getReadableDatabase();
		Cursor cor = null;
		try {
			cor = sdb.rawQuery("select * from Tag where EnumType=?", new String[] { String.valueOf(-2) });
			while (cor.moveToNext()) {
				Tag tag = new Tag();
				tag.name = cor.getString(cor.getColumnIndex("Name"));
				tag.enumType = cor.getInt(cor.getColumnIndex("EnumType"));
				tags.add(tag);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			LogUtils.logError();
		} finally {
			if (cor != null) {
				cor.close();
			}
			sdb.close();
		}
		return tags;
	}
}
