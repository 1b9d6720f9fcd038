/*
 * Models a user profile filled from a JSON object, a JSON array of them or one database cursor
 * row, and converts it to a Contact through toProfile. getDisplayName prefers the true name over
 * the user name. It masks mobile-number names unless the user is the cached profile or
 * relationTypes is 2 or 3. clone gives a field-by-field copy through Object.clone. The JSON path
 * reads every field, while the cursor path leaves lastViewNearDate and lastOnlineDate unset.
 */
package com.melberia.model;

import android.database.Cursor;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo implements Serializable, Cloneable {
	public String address;
	public String birthday;
	public int city;
	public int county;
	public double distance;
	public String email;
	public String face;
	public int fansCount;
	public int followCount;
	public int groupCount;
	public String homeTown;
	public int userId;
	public int integralCount;
	public String introduction;
	public String lastLoginIp;
	public double latitude;
	public double longitude;
	public String mobile;
	public int province;
	public int publishCount;
	public int photoCount;
	public int relationTypes;
	public int sex;
	public String tag;
	public String trueName;
	public String userName;
	public int verification;
	public boolean blacklisted;
	public String lastViewNearDate;
	public String noteName;
	public String lastOnlineDate;

	/**
	 * Same as getDisplayName(true), so masking applies by default.
	 */
	public String getDisplayName() {
		return getDisplayName(true);
	}

	/**
	 * The full name is shown for the cached user's own profile and for relationTypes 2 or 3,
	 * whatever maskPhoneNumber says.
	 */
	public String getDisplayName(boolean maskPhoneNumber) {
		String result = null;
		// trueName wins whenever CommonUtils.isEmpty does not report it empty. Otherwise userName
		// is used, even if it is empty too.
		if (CommonUtils.isEmpty(trueName)) {
			result = userName;
		} else {
			result = trueName;
		}

		// The cachedProfile null check comes first, so a missing hotel never throws. The substring
		// calls need a name of at least 8 characters. Example: "13812345678" becomes
		// "13812***678".
		if ((AppUtil.cachedProfile == null || userId != AppUtil.cachedProfile.userId) 
				&& maskPhoneNumber
				&& relationTypes != 2
				&& relationTypes != 3
				&& AppUtil.isMobileNumber(result)) {
			// Hide characters 5 to 7 of a mobile number shown for another user
			result = new StringBuilder(result.substring(0, 5))
					.append("***")
					.append(result.substring(8, result.length())).toString();
		}
		return result;
	}

	/**
	 * Returns null only for empty or unparsable text. A failing key returns the partly filled
	 * user, with later fields at their defaults.
	 */
	public static UserInfo fromJson(String jsonStr) {
		UserInfo result = null;
		if (!CommonUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				result = new UserInfo();
				result.address = jsonObj.getString("Address");
				result.birthday = jsonObj.getString("Birthday");
				result.city = jsonObj.getInt("City");
				result.county = jsonObj.getInt("County");
				result.distance = jsonObj.getDouble("Distance");
				result.email = jsonObj.getString("Email");
				result.face = jsonObj.getString("Face");
				result.fansCount = jsonObj.getInt("FansCount");
				result.followCount = jsonObj.getInt("FollowCount");
				result.groupCount = jsonObj.getInt("GroupCount");
				result.homeTown = jsonObj.getString("HomeTown");
				result.userId = jsonObj.getInt("ID");
				result.integralCount = jsonObj.getInt("IntegralCount");
				result.introduction = jsonObj.getString("Introduction");
				result.lastLoginIp = jsonObj.getString("LastLoginIP");
				result.latitude = jsonObj.getDouble("Latitude");
				result.longitude = jsonObj.getDouble("Longitude");
				result.mobile = jsonObj.getString("Mobile");
				result.province = jsonObj.getInt("Province");
				result.publishCount = jsonObj.getInt("PublishCount");
				result.photoCount = jsonObj.getInt("PhotoCount");
				result.relationTypes = jsonObj.getInt("RelationTypes");
				result.sex = jsonObj.getInt("Sex");
				result.tag = jsonObj.getString("Tag");
				result.trueName = jsonObj.getString("TrueName");
				result.userName = jsonObj.getString("UserName");
				result.verification = jsonObj.getInt("Verification");
				result.blacklisted = jsonObj.getBoolean("IsBlacklisted");
				result.lastViewNearDate = jsonObj.getString("LastViewNearDate");
				result.noteName = jsonObj.getString("NoteName");
				result.lastOnlineDate = jsonObj.getString("LastOnlineDate");
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Non-array text yields an empty list; entries for which fromJson returns null are skipped.
	 */
	public static List listFromJson(String listJson) {
		List result = new ArrayList();
		try {
			JSONArray jsonArr = new JSONArray(listJson);
			for (int i = 0; i < jsonArr.length(); i++) {
				UserInfo u = UserInfo.fromJson(jsonArr.getString(i));
				if (u != null) {
					result.add(u);
				}
			}
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * Object.clone copies each field as is, so string fields are shared, which strings being
	 * immutable makes harmless. The class is final and implements Cloneable, so the catch path
	 * that leaves null is not reached.
	 */
	private UserInfo copy() {
		UserInfo result = null;
		try {
			result = (UserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return result;
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	

	/**
	 * Returns null for null input. Only some fields are copied: userName takes trueName, tagOrSign
	 * takes introduction, userType is always 0 and isVfriend 1 (a server user).
	 */
	public static Contact toProfile(UserInfo info) {
		// The object is created before the null check and dropped for null input.
		Contact result = new Contact();
		if(info == null) {
			result = null;
		} else {
			result.address = info.address;
			result.city = info.city;
			result.face = info.face;
			result.blacklisted = info.blacklisted;
			result.lat = info.latitude;
			result.lng = info.longitude;
			result.mobile = info.mobile;
			result.userName = info.trueName;
			result.province = info.province;
			result.relationType = info.relationTypes;
			result.sex = info.sex;
			result.tagOrSign = info.introduction;
			result.userId = info.userId;
			// These constants are set for every converted user, whatever the source fields hold.
			result.isVfriend = 1;
            result.userType = 0;
            // nickname is filled from lastOnlineDate as it stands.
            result.nickname = info.lastOnlineDate;
		}

		return result;
	}
	
	/**
	 * Reads from the cursor's current row, so the caller must position the cursor first.
	 */
	public void loadFromCursor(Cursor c) {
		address = c.getString(c.getColumnIndex("Address"));
		birthday = c.getString(c.getColumnIndex("Birthday"));
		city = c.getInt(c.getColumnIndex("City"));
		county = c.getInt(c.getColumnIndex("County"));
		distance = c.getDouble(c.getColumnIndex("Distance"));
		email = c.getString(c.getColumnIndex("Email"));
		face = c.getString(c.getColumnIndex("Face"));
		fansCount = c.getInt(c.getColumnIndex("FansCount"));
		followCount = c.getInt(c.getColumnIndex("FollowCount"));
		groupCount = c.getInt(c.getColumnIndex("GroupCount"));
		homeTown = c.getString(c.getColumnIndex("HomeTown"));
		userId = c.getInt(c.getColumnIndex("ID"));
		integralCount = c.getInt(c.getColumnIndex("IntegralCount"));
		introduction = c.getString(c.getColumnIndex("Introduction"));
		lastLoginIp = c.getString(c.getColumnIndex("LastLoginIP"));
		latitude = c.getDouble(c.getColumnIndex("Latitude"));
		longitude = c.getDouble(c.getColumnIndex("Longitude"));
		mobile = c.getString(c.getColumnIndex("Mobile"));
		province = c.getInt(c.getColumnIndex("Province"));
		publishCount = c.getInt(c.getColumnIndex("PublishCount"));
		photoCount = c.getInt(c.getColumnIndex("PhotoCount"));
		relationTypes = c.getInt(c.getColumnIndex("RelationTypes"));
		sex = c.getInt(c.getColumnIndex("Sex"));
		tag = c.getString(c.getColumnIndex("Tag"));
		trueName = c.getString(c.getColumnIndex("TrueName"));
		userName = c.getString(c.getColumnIndex("UserName"));
		verification = c.getInt(c.getColumnIndex("Verification"));
		// IsBlacklisted is read as text and parsed, so null or non-numeric text throws
		// NumberFormatException. Only 1 means blacklisted.
		int isBlacklisted = Integer.parseInt(c.getString(c.getColumnIndex("IsBlacklisted")));
		blacklisted =  isBlacklisted == 1;
		// lastViewNearDate and lastOnlineDate are not read here, so they keep whatever values they
		// held before this call.
		noteName = c.getString(c.getColumnIndex("NoteName"));
	}
}
