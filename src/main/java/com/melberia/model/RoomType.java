/*
 * Parses room types from JSON and orders them by sortNum, largest first.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomType implements Serializable, Comparable {
	public boolean isPreRoomType;
	public int id;	
	public Integer sortNum;
	public int parentId;	
	public String name;
	public String remark;
	/**
	 * Returns null for empty input. A missing key returns the object partly filled, and sortNum,
	 * the last key read, stays null if any earlier key failed.
	 */
	public static RoomType fromJson(String json) {
		if (CommonUtils.isEmpty(json)) {
			return null;
		}
		RoomType roomType = null;
		try {
			JSONObject obj = new JSONObject(json);
			roomType = new RoomType();
			roomType.id = obj.getInt("ID");
			roomType.name = obj.getString("Name");
			roomType.parentId = obj.getInt("ParentID");
			roomType.remark = obj.getString("Remark");
			roomType.isPreRoomType = obj.getBoolean("IsPreRoomType");
			roomType.sortNum = obj.getInt("SortNum");
		} catch (JSONException e) {
		}
		return roomType;
	}
	/**
	 * Keeps the non-null results of fromJson, in array order.
	 */
	public static List listFromJson(String json) {
		List list = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				RoomType info = RoomType.fromJson(ja.getString(i));
				if (info != null) {
					list.add(info);
				}
			}
		} catch (JSONException e) {}
		return list;
	}
	/**
	 * Compares the other object's sortNum with this one's, which reverses natural order, so
	 * sortNum 5 sorts before 2. Both values must be non-null.
	 */
	@Override
	public int compareTo(Object obj) {
		return ((RoomType)obj).sortNum.compareTo(sortNum);
	}
}
