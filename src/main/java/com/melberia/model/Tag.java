/*
 * Turns a JSON array text of tag rows into Tag objects; invalid text yields an empty list.
 */
package com.melberia.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 标签（Tag 表的一行：Name、EnumType） */
public final class Tag {
	public String name;
	public int enumType;

	public static List listFromJson(String json) {
		List list = new ArrayList();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.getJSONObject(i);
				Tag tag = new Tag();
				// A missing Name throws, ending the loop; the caller gets only the tags parsed
				// before it.
				tag.name = obj.getString("Name");
				// EnumType is optional and becomes 0 when absent.
				tag.enumType = obj.optInt("EnumType");
				list.add(tag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
