/*
 * Parses a version-check JSON object into public fields; fromJson returns null for empty input and
 * otherwise returns a new object.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppVersion implements Serializable {
	public int verCode;
	public String verName;
	public String url;	
	public boolean replace;
	public String info;
	public static AppVersion fromJson(String json) {
		if (CommonUtils.isEmpty(json)) {
			return null;
		}
		AppVersion version = null;
		try {
			JSONObject obj = new JSONObject(json);
			// The object exists before any key is read, so a missing or mistyped key still returns
			// it, filled only up to the key that failed.
			version = new AppVersion();
			version.verName = obj.getString("VerName");
			version.verCode = obj.getInt("VerCode");
			version.url = obj.getString("Url");
			version.replace = obj.getBoolean("Replace");
			version.info = obj.getString("Info");
		} catch (JSONException e) {
		}
		return version;
	}
}
