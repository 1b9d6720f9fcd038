package com.melberia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.DictNode;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups in the separate citycode.db database, where each entry has a Code, a Value and a
 * ParentCode.
 */
public final class CityCodeDao {
	/**
	 * 完全匹配Code
	 * 
	 * @param context
	 * @param cityCode
	 */
	public static DictNode findCityByCode(Context context, int cityCode) {

		SQLiteDatabase db = new CaidanOpenHelper(context, "citycode.db")
				.getReadableDatabase();
		Cursor rs = null;
		DictNode city = null;
		try {
			rs = db.rawQuery("select * from CityCode where Code=?",
					new String[] { String.valueOf(cityCode) });
			// Only the first matching row is loaded. The result is null when nothing matches.
			if (rs.moveToNext()) {
				city = new DictNode();
				city.loadFromCursor(rs);
			}
		} catch (SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			if (rs != null)
				rs.close();
			db.close();
		}
		return city;
	}

	/**
	 * 完全匹配Value
	 * 
	 * @param context
	 * @param cityValue
	 */
	public static DictNode findCityByValue(Context context, String cityValue) {
		DictNode city = null;
		// Input that CommonUtils.isEmpty rejects skips the query and returns null.
		if (!CommonUtils.isEmpty(cityValue)) {
			SQLiteDatabase db = new CaidanOpenHelper(context, "citycode.db")
					.getReadableDatabase();
			Cursor rs = null;
			try {
				rs = db.rawQuery("select * from CityCode where Value=?",
						new String[] { cityValue });
				if (rs.moveToNext()) {
					city = new DictNode();
					city.loadFromCursor(rs);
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
		}
		return city;
	}

	/**
	 * 从地点全称中去掉开头的省、市名称
	 * 
	 * @param context
	 * @param cityValue
	 */
	public static String stripCityNames(Context context, String cityValue) {
		// Top-level places are those with ParentCode 0. A province matches when its name contains
		// the input's first two characters, and that many characters as its name has are cut from
		// the front. The same is then done with its child cities. Only the first match at each level
		// is cut. For example, a 9-character input under a 3-character province name leaves 6
		// characters. The result is "" when nothing matches.
		String locationAddress = "";
		if (!CommonUtils.isEmpty(cityValue)) {
			List<DictNode> provinceList = CityCodeDao.listChildCities(context,
					0);
			for (DictNode province : provinceList) {
				// Input under two characters has no two-character prefix, so "" is returned.
				if (cityValue.length() < 2) {
					break;
				}
				if (province.value.contains(cityValue.subSequence(0, 2))) {
					locationAddress = cityValue.substring(Math.min(province.value
							.length(), cityValue.length()), cityValue.length());
					// A remainder under two characters ends the search and is returned as it is.
					if (locationAddress.length() >= 2) {
						List<DictNode> cityList = CityCodeDao.listChildCities(
								context, province.code);
						for (DictNode city : cityList) {
							if (city.value.contains(locationAddress.subSequence(
									0, 2))) {
								locationAddress = locationAddress.substring(
										Math.min(city.value.length(), locationAddress
												.length()), locationAddress
												.length());
								break;
							}
						}
					}
					break;
				}
			}
		}
		return locationAddress;

	}

	/**
	 * 查询某地点的所有下级地点
	 * 
	 * @param context
	 * @param parentCode
	 * @return List<DictNode>
	 */
	public static List listChildCities(Context context, int parentCode) {

		// A parentCode of 0 lists the top-level entries. The list is empty when nothing matches or
		// an SQLException occurs.
		SQLiteDatabase db = new CaidanOpenHelper(context, "citycode.db")
				.getReadableDatabase();
		List<DictNode> childCityList = new ArrayList<DictNode>();
		Cursor rs = null;
		try {
			rs = db.rawQuery("select * from CityCode where ParentCode=?",
					new String[] { String.valueOf(parentCode) });
			while (rs.moveToNext()) {
				DictNode city = new DictNode();
				city.loadFromCursor(rs);
				childCityList.add(city);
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
		return childCityList;
	}

	/**
	 * 获取城市中文名
	 * 
	 * @param context
	 * @param code
	 */
	public static String getCityValue(Context context, int code) {
		SQLiteDatabase db = new CaidanOpenHelper(context, "citycode.db")
				.getReadableDatabase();
		Cursor cursor = null;
		// Stays "" when no row has this code. If several rows match, the last one wins.
		String value = "";
		try {
			cursor  = db
					.rawQuery("select Value from CityCode where  Code=?",
							new String[] { String.valueOf(code) });
			while (cursor  .moveToNext()) {
				value = cursor  .getString(cursor  .getColumnIndex("Value"));
			}
		} catch (SQLException e) {
			e.getMessage();
			DialogHelper.placeholder();
		} finally {
			if (cursor!= null) {
				cursor.close();
			}
			db.close();
		}
		return value;
	}
}
