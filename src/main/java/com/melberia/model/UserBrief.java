/*
 * Parses a user's face, user name and true name from one JSON object.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserBrief {
	public String face;
	public String userName;
	public String trueName;

	/**
	 * Returns null only for empty or unparsable text. A missing key returns the object with that
	 * field and the later ones still null.
	 */
	public static UserBrief fromJson(String jsonStr) {
		UserBrief result = null;
		if (!CommonUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				result = new UserBrief();
				result.face = jsonObj.getString("Face");
				result.userName = jsonObj.getString("UserName");
				result.trueName = jsonObj.getString("TrueName");
			} catch (JSONException e) {
			}
		}
		return result;
	}
	
}
