/*
 * Parses a list of hotel reviews from a JSON array; each review carries author details, ReContent
 * and ReTime values, and a score.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Review implements Serializable {
	public int id;
	public int hotelId;
	public int byUserId;
	public int byUserType;
	public String title;
	
	public String content;
	public String createDate;
	public String latestUpdateDate;
	public String reContent;
	public String reTime;
	public int scoreId;
	public String byUserName;
	public int verification;
	public String face;
	public float score;
	
	/**
	 * The only way in, since fromJson is private. Non-array text yields an empty list, and null
	 * entries are skipped.
	 */
	public static List listFromJson(String listJson) {
		List result = new ArrayList();
		try {
			JSONArray jsonArr = new JSONArray(listJson);
			for (int i = 0; i < jsonArr.length(); i++) {
				Review t = Review.fromJson(jsonArr.getString(i));
				if (t != null) {
					result.add(t);
				}
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	private static Review fromJson(String jsonStr) {
		Review result = null;
		// Returns null only for empty or unparsable text. A failing key still returns the partly
		// filled review, which listFromJson then keeps.
		if (!CommonUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				result = new Review();
				result.id = jsonObj.getInt("ID");
				result.hotelId = jsonObj.getInt("HotelID");
				result.byUserId = jsonObj.getInt("ByUserID");
				result.byUserType = jsonObj.getInt("ByUserType");
				result.title = jsonObj.getString("Title");
				result.content = jsonObj.getString("Content");
				result.createDate = jsonObj.getString("CreateDate");
				result.latestUpdateDate = jsonObj.getString("LatestUpdateDate");
				result.reContent = jsonObj.getString("ReContent");
				result.reTime = jsonObj.getString("ReTime");
				result.scoreId = jsonObj.getInt("ScoreID");
				result.byUserName = jsonObj.getString("ByUserName");
				result.verification = jsonObj.getInt("Verification");
				result.face = jsonObj.getString("Face");
				// The score is narrowed from double to float, so 4.5 stays 4.5 while a value like
				// 4.33 keeps only float precision.
				result.score = (float) jsonObj.getDouble("Score");
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
