/*
 * Builds hotel activity records from JSON array text or from one database cursor row, and picks a
 * drawable for each record's type. listFromJson hands each array element's text to fromJson and
 * keeps only records that parse fully. loadFromCursor fills an existing instance using the same
 * key names as the JSON, including "Countent" for the content. Neither path sets note, sort or
 * extra, so those fields keep their defaults.
 */
package com.melberia.model;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Activity2 implements Serializable {
	public int id;
	public int hotelId;
	public String hotelName;
	public String address;
	public String reminder;
	public String face;
	public String title;
	public String content;
	public String images;
	public int type;
	public String releaseTime; // DateTime
	public String startTime; // DateTime
	public String endTime; // DateTime
	public int hotelType;
	public String contactPhone;
	public double lat;
	public double lng;
	public String note;
	public int sort;
	public String extra;
	
	/**
	 * Returns an empty list, never null, when the text is not a JSON array. Elements that fromJson
	 * rejects are skipped, so a three-element array with one malformed entry yields two records.
	 */
	public static List listFromJson(String listJson) {
		List result = new ArrayList();
		try {
			JSONArray jsonArr = new JSONArray(listJson);
			for (int i = 0; i < jsonArr.length(); i++) {
				Activity2 item = Activity2.fromJson(jsonArr
						.getString(i));
				if (item != null) {
					result.add(item);
				}
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * Returns null for empty input, or when a key is missing or has a wrongly typed value.
	 */
	private static Activity2 fromJson(String jsonStr) {
		Activity2 result = null;
		if (!CommonUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				result = new Activity2();
				result.id = jsonObj.getInt("ID");
				result.hotelId = jsonObj.getInt("HotelID");
				result.hotelName = jsonObj.getString("HotelName");
				result.address = jsonObj.getString("Addr");
				result.reminder = jsonObj.getString("Reminder");
				result.face = jsonObj.getString("Face");
				result.title = jsonObj.getString("Title");
				result.content = jsonObj.getString("Countent");
				result.images = jsonObj.getString("Images");
				result.type = jsonObj.getInt("Type");
				result.releaseTime = jsonObj.getString("ReleaseTime");
				result.startTime = jsonObj.getString("StartTime");
				result.endTime = jsonObj.getString("EndTime");
				result.hotelType = jsonObj.getInt("HotelType");
				result.contactPhone = jsonObj.getString("ContactPhone");
				result.lat = jsonObj.getDouble("lat");
				result.lng = jsonObj.getDouble("lng");
			} catch (JSONException e) {
				// Drops the half-filled object, so callers get either a complete record or null.
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Type 2 gets one icon and types 4 and 8 share another. Any other type returns null, so
	 * callers must handle a missing icon.
	 */
	public Drawable getIcon(Context context) {
		final Resources resources = context.getResources();
		Drawable icon = null;
		switch (type) {
		case 2:
			icon = resources.getDrawable(R.drawable.icon_nomal_act);
			break;
		case 4:
		case 8:
			icon = resources.getDrawable(R.drawable.icon_caidan_act);
			break;
		default:
		}
		return icon;
	}

	/**
	 * Reads the cursor's current position, so the caller must move the cursor to a row first.
	 * Every listed column must be present in the query.
	 */
	public void loadFromCursor(Cursor c) {
		id = c.getInt(c.getColumnIndex("ID"));
		hotelId = c.getInt(c.getColumnIndex("HotelID"));
		hotelName = c.getString(c.getColumnIndex("HotelName"));
		address = c.getString(c.getColumnIndex("Addr"));
		reminder = c.getString(c.getColumnIndex("Reminder"));
		face = c.getString(c.getColumnIndex("Face"));
		title = c.getString(c.getColumnIndex("Title"));
		content = c.getString(c.getColumnIndex("Countent"));
		images = c.getString(c.getColumnIndex("Images"));
		type = c.getInt(c.getColumnIndex("Type"));
		releaseTime = c.getString(c.getColumnIndex("ReleaseTime"));
		startTime = c.getString(c.getColumnIndex("StartTime"));
		endTime = c.getString(c.getColumnIndex("EndTime"));
		hotelType = c.getInt(c.getColumnIndex("HotelType"));
		contactPhone = c.getString(c.getColumnIndex("ContactPhone"));
		lat = c.getDouble(c.getColumnIndex("lat"));
		lng = c.getDouble(c.getColumnIndex("lng"));
	}
}
