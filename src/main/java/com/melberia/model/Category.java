/*
 * Turns a JSON array of category objects into a list of Category values, parsing each element
 * separately through the private fromJson.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Category implements Serializable {
	public int id;
	public String sortName;
	public int parentId;

	/**
	 * Returns a raw List of Category. Elements for which fromJson returns null are skipped, and a
	 * JSONException ends the loop and returns what was parsed so far.
	 */
	public static List listFromJson(String json) {
		List list = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				Category info = Category.fromJson(ja.getString(i));
				if (info != null) {
					list.add(info);
				}
			}
		} catch (JSONException e) {
		}
		return list;
	}

	private static Category fromJson(String json) {
		if (CommonUtils.isEmpty(json)) {
			return null;
		}
		Category category = null;
		try {
			JSONObject obj = new JSONObject(json);
			category = new Category();
			category.id = obj.getInt("ID");
			category.sortName = obj.getString("SortName");
			category.parentId = obj.getInt("ParentID");
		} catch (JSONException e) {
		}
		return category;
	}
}
