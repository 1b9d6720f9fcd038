/*
 * Models a menu category parsed from JSON, with a goods list attached separately and ordering by
 * sortNum. The full parser also reads HotelID; the brief one, used for each array element, leaves
 * hotelId at 0.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Category2 implements Serializable, Comparable{
	public int hotelId;
	public int id;
	public String name;
	public int parentId;
	public String remark;
	public Integer sortNum;
	public List<GoodsItem> children;
	public int itemCount;
	public int sequence;
	public int showWeek;
	public int sundry;
	public int level;
	
	/**
	 * children starts empty rather than null, so items can be added without a null check.
	 */
	public Category2() {
		children = new ArrayList();
	}
	
	public static Category2 fromJson(String jsonStr) {
		Category2 result = null;
		if (!CommonUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				result = new Category2();
				result.hotelId = jsonObj.getInt("HotelID");
				result.id = jsonObj.getInt("ID");
				result.name = jsonObj.getString("Name");
				result.parentId = jsonObj.getInt("ParentID");
				result.remark = jsonObj.getString("Remark");
				result.sortNum = jsonObj.getInt("SortNum");
				result.showWeek = jsonObj.getInt("ShowWeek");
				result.sundry = jsonObj.getInt("Sundry");
			} catch (JSONException e) {
			}
		}
		// Only empty or unparsable text yields null. A key failure after construction still
		// returns the partly filled object, and if parsing stopped before SortNum, sortNum stays
		// null.
		return result;
	}
	
	/**
	 * Returns an empty list when the input is not a JSON array; null entries from fromJsonBrief
	 * are skipped.
	 */
	public static List listFromJson(String listJson) {
		List result = new ArrayList();
		try {
			JSONArray jsonArr = new JSONArray(listJson);
			for (int i = 0; i < jsonArr.length(); i++) {
				Category2 entry = Category2.fromJsonBrief(jsonArr
						.getString(i));
				if (entry != null) {
					result.add(entry);
				}
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	private static Category2 fromJsonBrief(String jsonStr) {
		Category2 result = null;
		if (!CommonUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				result = new Category2();
				result.id = jsonObj.getInt("ID");
				result.name = jsonObj.getString("Name");
				result.parentId = jsonObj.getInt("ParentID");
				result.remark = jsonObj.getString("Remark");
				result.sortNum = jsonObj.getInt("SortNum");
				result.showWeek = jsonObj.getInt("ShowWeek");
				result.sundry = jsonObj.getInt("Sundry");
			} catch (JSONException e) {
			}
		}
		return result;
	}

	@Override
	public int compareTo(Object another) {
		final Category2 to = (Category2) another;
		// Sorts ascending by sortNum: 3 against 5 gives a negative value, so 3 sorts first. Both
		// objects need a non-null sortNum.
		return sortNum.compareTo(to.sortNum);
	}
}
