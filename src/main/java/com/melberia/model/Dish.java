/*
 * Builds Dish values from a JSON array or from a database row, which store the same data under
 * different keys.
 */
package com.melberia.model;

import android.database.Cursor;

import com.melberia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Dish {
	public int id;
	public boolean hot;
	public int sortId;
	public String itemName;

	/**
	 * Elements that fail to parse come back null and are skipped. A JSONException on the array
	 * returns the items gathered so far.
	 */
	public static List listFromJson(String json) {
		List list = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				Dish dish = Dish.fromJson(ja.getString(i));
				if (dish != null) {
					list.add(dish);
				}
			}
		} catch (JSONException e) {
		}
		return list;
	}

	private static Dish fromJson(String json) {
		if (CommonUtils.isEmpty(json)) {
			return null;
		}
		Dish dish = null;
		try {
			JSONObject obj = new JSONObject(json);
			dish = new Dish();
			dish.id = obj.getInt("ID");
			dish.itemName = obj.getString("ItemName");
			dish.hot = obj.getBoolean("IsHot");
			dish.sortId = obj.getInt("SortID");
		} catch (JSONException e) {
		}
		return dish;
	}

	public void loadFromCursor(Cursor c) {
		id = c.getInt(c.getColumnIndex("ID"));
		itemName = c.getString(c.getColumnIndex("ItemName"));
		// The row stores IsHot as an integer, so only 1 counts as hot, and the sort id comes from
		// the DishType column rather than SortID.
		hot = c.getInt(c.getColumnIndex("IsHot")) == 1;
		sortId = c.getInt(c.getColumnIndex("DishType"));
	}
}
