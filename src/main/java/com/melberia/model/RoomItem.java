/*
 * Parses room entries from JSON, one at a time or as an array, and sorts them ascending by orderBy
 * through compareTo.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RoomItem implements Serializable, Comparable {
	public int agentId;
	public int id;
	public String itemNum;
	public int status;
	public int viewNum;
	public int hotelId;
	public int weight;
	public int roomsTypeId;
	public Integer orderBy;
	public String thumbs;
	public String addDate;
	public String editDate;
	public String pictures;
	public String remark;	
	/**
	 * Returns null for empty input. Otherwise the object exists before any key is read, so a
	 * missing key leaves that field and all later ones at their defaults, with orderBy null.
	 */
	public static RoomItem fromJson(String json) {
		if (CommonUtils.isEmpty(json)) {
			return null;
		}
		RoomItem room = null;
		try {
			JSONObject obj = new JSONObject(json);
			room = new RoomItem();
			room.id = obj.getInt("ID");
			room.hotelId = obj.getInt("HotelID");
			room.roomsTypeId = obj.getInt("RoomsTypeID");
			room.itemNum = obj.getString("ItemNum");
			room.status = obj.getInt("Status");
			room.thumbs = obj.getString("Thumbs");
			room.pictures = obj.getString("Pictures");
			room.viewNum = obj.getInt("ViewNum");
			room.orderBy = obj.getInt("OrderBy");
			room.addDate = obj.getString("AddDate");
			room.editDate = obj.getString("EditDate");
			room.remark = obj.getString("Remark");
			room.agentId = obj.getInt("AID");
		} catch (JSONException e) {
		}
		return room;
	}
	/**
	 * Drops elements that parse to null. A JSONException on the array silently returns what was
	 * read so far.
	 */
	public static List listFromJson(String json) {
		List list = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				RoomItem info = RoomItem.fromJson(ja.getString(i));
				if (info != null) {
					list.add(info);
				}
			}
		} catch (JSONException e) {}
		return list;
	}
	/**
	 * Sorts ascending by orderBy, so 1 comes before 3. Both items need a non-null orderBy, which
	 * parsing sets only if it reached the OrderBy key.
	 */
	@Override
	public int compareTo(Object obj) {
		return orderBy.compareTo(((RoomItem)obj).orderBy);
	}
}
