/*
 * Represents one coupon, filled from JSON by one of two parsers, parseTemplate or parseUsed, which
 * read different key sets into this one flat class. The list methods parse a JSON array element by
 * element, and the two icon methods map numeric codes to drawable resources. Fields a parser does
 * not read keep 0 or null.
 */
package com.melberia.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Coupon implements Serializable {
	public int hotelId;
	public int couponId;
	public int status;
	public int source;
	public int mode;
	public int minConsumption;
	public int friendId;
	public int isExpired;
	public int isPeriodTime;
	public int week;
	public int id;
	public int nominalValue;
	public int couponType;
	public int otherMark;
	public int hasCount;
	public int consumerObjects;
	public int hasAccounts;
	public int enable;
	public String code;
	public String stopTime;
	public String startTime;
	public String face;
	public String stopPeriodTime;
	public String startPeriodTime;
	public String title;
	public String trueName;
	public String images;
	public String directions;
	public String itemName;
	/**
	 * Checks isExpired first: 0 gives icon_invalue whatever the status. Otherwise status 1 gives
	 * icon_notused, 2 gives icon_hasused, and any other status returns null.
	 */
	public Drawable getStatusIcon(Context context) {
		Resources res = context.getResources();
		Drawable drawable = null;
		// Only parseUsed sets isExpired, so a coupon from parseTemplate stays at 0 and takes this
		// branch.
		if (isExpired == 0) {
			drawable = res.getDrawable(R.drawable.icon_invalue);
		} else {
			switch (status) {
				case 1 : {
					drawable = res.getDrawable(R.drawable.icon_notused);
					break;
				}
				case 2 : {
					drawable = res.getDrawable(R.drawable.icon_hasused);
					break;
				}
			}
		}
		return drawable;
	}
	/**
	 * Maps enable 0 to icon_notenabled and 1 to icon_enabled, and returns null for other values.
	 * Only parseTemplate sets enable, so coupons from parseUsed read as 0.
	 */
	public Drawable getEnabledIcon(Context context) {
		Resources res = context.getResources();
		Drawable drawable = null;
		switch (enable) {
			case 0 : {
				drawable = res.getDrawable(R.drawable.icon_notenabled);
				break;
			}
			case 1 : {
				drawable = res.getDrawable(R.drawable.icon_enabled);
				break;
			}
		}
		return drawable;
	}
	/**
	 * Parses each element with parseUsed and skips null results. A JSONException from the array is
	 * printed and ends the loop, returning the items gathered so far.
	 */
	public static List listUsedFromJson(String json) {
		List list = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				Coupon item = Coupon.parseUsed(ja.getString(i));
				if (item != null) {
					list.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Uses the same loop as listUsedFromJson, but parses through parseTemplate.
	 */
	public static List listTemplateFromJson(String json) {
		List list = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				Coupon item = Coupon.parseTemplate(ja.getString(i));
				if (item != null) {
					list.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Reads keys such as Mode, CouponType, Enable and HasCount, but never sets status, code or
	 * isExpired. The object is created first, so a missing key returns it partly filled.
	 */
	private static Coupon parseTemplate(String json) {
		if (CommonUtils.isEmpty(json)) {
			return null;
		}
		Coupon coupon = null;
		try {
			JSONObject jo = new JSONObject(json);
			coupon = new Coupon();
			coupon.id = jo.getInt("ID");
			coupon.hotelId = jo.getInt("HotelID");
			coupon.mode = jo.getInt("Mode");
			coupon.hasAccounts = jo.getInt("HasAccounts");
			coupon.couponType = jo.getInt("CouponType");
			coupon.nominalValue = jo.getInt("NominalValue");
			coupon.minConsumption = jo.getInt("MinConsumption");
			coupon.consumerObjects = jo.getInt("ConsumerObjects");
			coupon.startTime = jo.getString("StartTime");
			coupon.stopTime = jo.getString("StopTime");
			coupon.isPeriodTime = jo.getInt("IsPeriodTime");
			coupon.startPeriodTime = jo.getString("StartPeriodTime");
			coupon.stopPeriodTime = jo.getString("StopPeriodTime");
			coupon.week = jo.getInt("Week");
			coupon.title = jo.getString("Title");
			coupon.images = jo.getString("Images");
			coupon.directions = jo.getString("Directions");
			coupon.enable = jo.getInt("Enable");
			coupon.otherMark = jo.getInt("OtherMark");
			coupon.hasCount = jo.getInt("HasCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coupon;
	}
	/**
	 * Reads keys such as CouponID, Status, Code and FriendID, but does not read Enable or Mode. As
	 * in parseTemplate, a missing key returns a partly filled coupon.
	 */
	private static Coupon parseUsed(String json) {
		if (CommonUtils.isEmpty(json)) {
			return null;
		}
		Coupon coupon = null;
		try {
			JSONObject jo = new JSONObject(json);
			coupon = new Coupon();
			coupon.hotelId = jo.getInt("HotelID");
			coupon.couponId = jo.getInt("CouponID");
			coupon.status = jo.getInt("Status");
			coupon.code = jo.getString("Code");
			coupon.source = jo.getInt("Source");
			coupon.trueName = jo.getString("TrueName");
			coupon.face = jo.getString("Face");
			coupon.itemName = jo.getString("ItemName");
			coupon.nominalValue = jo.getInt("NominalValue");
			coupon.startTime = jo.getString("StartTime");
			coupon.stopTime = jo.getString("StopTime");
			coupon.isPeriodTime = jo.getInt("IsPeriodTime");
			coupon.startPeriodTime = jo.getString("StartPeriodTime");
			coupon.stopPeriodTime = jo.getString("StopPeriodTime");
			coupon.week = jo.getInt("Week");
			coupon.title = jo.getString("Title");
			coupon.images = jo.getString("Images");
			coupon.directions = jo.getString("Directions");
			coupon.id = jo.getInt("ID");
			coupon.friendId = jo.getInt("FriendID");
			coupon.minConsumption = jo.getInt("MinConsumption");
			// The key here starts with a lowercase letter, unlike every other key, so the JSON
			// must use exactly that case.
			coupon.isExpired = jo.getInt("isExpired");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coupon;
	}
}
