/*
 * Holds one contact and converts it between JSON, database rows and the Restaurant and UserInfo
 * types. Both fromJson and fromRecord mark the result with userType 0 and isVfriend 1, while
 * fromSession marks it with userType 1, and compareTo sorts by that type. Each converter copies
 * only the fields both sides share, and the rest keep Java defaults or fixed values.
 */
package com.melberia.model;

import android.database.Cursor;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Contact implements Serializable, Comparable {
	public Integer userType;
	public String address;
	public String face;
	public String mobile;
	public String noteName;
	public String tagOrSign;
	public String userName;
	public String phone;
	public String remark;
	public double lat;
	public double lng;
	public int id;
	public int city;
	public int userId;
	public int county;
	public int isVfriend;
	public int province;
	public int sex;
	public int relationType;
	public int contactId;
	public float totalScore;
	public String nickname;
	public boolean blacklisted;
	public boolean ignored;
	public static Contact fromJson(String json) {
		if (CommonUtils.isEmpty(json)) {
			return null;
		}

		Contact info = null;
		try {
			JSONObject joFriend = new JSONObject(json);
			// The object exists before any key is read, so a missing key returns a partly filled
			// contact rather than null. Only ID (stored in userId, not id), Mobile, Face, Tag and
			// TrueName come from the JSON.
			info = new Contact();
			info.userId = joFriend.getInt("ID");
			info.userType = 0;
			info.mobile = joFriend.getString("Mobile");
			info.face = joFriend.getString("Face");
			info.tagOrSign = joFriend.getString("Tag");
			info.userName = joFriend.getString("TrueName");
			info.isVfriend = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Each array element is parsed by fromJson and only non-null results are kept. A JSONException
	 * from the array ends the loop and returns the list built so far.
	 */
	public static List listFromJson(String json) {
		List friends = new ArrayList();
		try {
			JSONArray jaFriends = new JSONArray(json);
			for (int i = 0; i < jaFriends.length(); i++) {
				Contact info = Contact.fromJson(jaFriends.getString(i));
				if (info != null) {
					friends.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friends;
	}
	/**
	 * Copies identity, location and score fields into a new Restaurant, with tagOrSign becoming
	 * tag; sex, noteName and userType are not carried over.
	 */
	public Restaurant toSession() {
		Restaurant session = new Restaurant();
		session.city = this.city;
		session.county = this.county;
		session.face = this.face;
		session.mobile = this.mobile;
		session.province = this.province;
		session.tag = this.tagOrSign;
		session.id = this.userId;
		session.itemName = this.userName;
		session.contactPhone = this.phone;
		session.addr = this.address;
		session.latitude = this.lat;
		session.longitude = this.lng;
		session.relationTypes = this.relationType;
		session.isBlacklisted = this.blacklisted;
		session.totalScore = this.totalScore;
		return session;
	}
	/**
	 * Copies fields into a new UserInfo, with tagOrSign becoming introduction; phone and
	 * totalScore are dropped. fromRecord reads every copied field back, so these fields survive a
	 * round trip.
	 */
	public UserInfo toRecord() {
		UserInfo r = new UserInfo();
		r.city = this.city;
		r.county = this.county;
		r.face = this.face;
		r.mobile = this.mobile;
		r.province = this.province;
		r.introduction = this.tagOrSign;
		r.userId = this.userId;
		r.trueName = this.userName;
		r.address = this.address;
		r.latitude = this.lat;
		r.longitude = this.lng;
		r.sex = this.sex;
		r.relationTypes = this.relationType;
		r.blacklisted = this.blacklisted;
		return r;
	}
	/**
	 * Marks the contact as userType 0, a user of the app, with an empty phone; totalScore stays 0.
	 */
	public static Contact fromRecord(UserInfo r) {
		Contact c = new Contact();
		c.city = r.city;
		c.county = r.county;
		c.face = r.face;
		c.mobile = r.mobile;
		c.noteName = r.noteName;
		c.province = r.province;
		c.tagOrSign = r.introduction;
		c.userId = r.userId;
		c.userName = r.trueName;
		c.userType = 0;
		c.isVfriend = 1;
		c.phone = "";
		c.address = r.address;
		c.lat = r.latitude;
		c.lng = r.longitude;
		c.sex = r.sex;
		c.relationType = r.relationTypes;
		c.blacklisted = r.blacklisted;
		return c;
	}
	/**
	 * Builds a contact from a Restaurant with userType 1 and sex fixed at 2, so it sorts after
	 * userType 0 contacts; isVfriend stays 0.
	 */
	public static Contact fromSession(Restaurant r) {
		Contact c = new Contact();
		c.city = r.city;
		c.county = r.county;
		c.face = r.face;
		c.mobile = r.mobile;
		c.province = r.province;
		c.noteName = "";
		c.tagOrSign = r.tag;
		c.userId = r.id;
		c.userName = r.itemName;
		c.userType = 1;
		c.phone = r.contactPhone;
		c.address = r.addr;
		c.lat = r.latitude;
		c.lng = r.longitude;
		c.sex = 2;
		c.relationType = r.relationTypes;
		c.blacklisted = r.isBlacklisted;
		c.totalScore = r.totalScore;
		return c;
	}
	/**
	 * Reads the current row by column name. The id field gets the row's ID column, which is
	 * separate from userId.
	 */
	public void loadFromCursor(Cursor c) {
		city = c.getInt(c.getColumnIndex("City"));
		county = c.getInt(c.getColumnIndex("County"));
		face = c.getString(c.getColumnIndex("Face"));
		id = c.getInt(c.getColumnIndex("ID"));
		mobile = c.getString(c.getColumnIndex("Mobile"));
		noteName = c.getString(c.getColumnIndex("NoteName"));
		province = c.getInt(c.getColumnIndex("Province"));
		tagOrSign = c.getString(c.getColumnIndex("TagOrSign"));
		userId = c.getInt(c.getColumnIndex("UserID"));
		userName = c.getString(c.getColumnIndex("UserName"));
		userType = c.getInt(c.getColumnIndex("UserType"));
		phone = c.getString(c.getColumnIndex("Phone"));
		address = c.getString(c.getColumnIndex("Address"));
		lat = c.getDouble(c.getColumnIndex("Lat"));
		lng = c.getDouble(c.getColumnIndex("Lng"));
		sex = c.getInt(c.getColumnIndex("Sex"));
		relationType = c.getInt(c.getColumnIndex("RelationTypes"));
		// IsBlacklisted and IsIgnore are read as text and parsed, so only a value of 1 sets the
		// flag; "0" or "2" gives false.
		blacklisted = (Integer.parseInt(c.getString(c.getColumnIndex("IsBlacklisted"))) == 1);
		ignored = (Integer.parseInt(c.getString(c.getColumnIndex("IsIgnore"))) == 1);
		isVfriend = c.getInt(c.getColumnIndex("IsVfriend"));
		contactId = c.getInt(c.getColumnIndex("ContactID"));
		totalScore = c.getFloat(c.getColumnIndex("TotalScore"));
	}
	/**
	 * Orders ascending by userType, so 0 comes before 1. Because userType is boxed, it must be set
	 * on both contacts before they are compared.
	 */
	@Override
	public int compareTo(Object o) {
		return userType.compareTo(((Contact)o).userType);
	}
}
