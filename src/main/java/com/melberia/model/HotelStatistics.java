/*
 * Holds a hotel account's counters and money totals parsed from one JSON object, including two
 * month-based user counts and money figures.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class HotelStatistics {
	public int serviceClientCount;
	public int orderClientCount;
	public int hotelCount;
	public int userCount;
	public int postCount;
	public double adCost;
	public double totalMoney;
	public double deductibleMoney;
	public String registerTime; // DateTime
	public boolean bindICaiDan;
	public int firstMonthUserCount;
	public int lastMonthUserCount;
	public double firstMonthUserMoney;
	public double lastMonthUserMoney;

	/**
	 * Returns null only for empty or unparsable text. A missing or wrongly typed key stops parsing
	 * and returns the object with that field and every later one at its default. A zero can
	 * therefore mean a real zero or an absent key.
	 */
	public static HotelStatistics fromJson(String jsonStr) {
		HotelStatistics result = null;
		if (!CommonUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				result = new HotelStatistics();
				result.serviceClientCount = jsonObj.getInt("ServiceClientCount");
				result.orderClientCount = jsonObj.getInt("OrderClientCount");
	            result.hotelCount = jsonObj.getInt("HotelCount");
	            result.userCount = jsonObj.getInt("UserCount");
	            result.postCount = jsonObj.getInt("PostCount");
	            // Money fields are doubles, so totals carry binary rounding; 0.1, for example, is
	            // not stored exactly.
	            result.adCost = jsonObj.getDouble("ADCost");
	            result.totalMoney = jsonObj.getDouble("TotalMoney");
	            result.deductibleMoney = jsonObj.getDouble("DeductibleMoney");
	            result.registerTime = jsonObj.getString("RegisterTime");
	            result.bindICaiDan = jsonObj.getBoolean("IsBindICaiDan");
	            result.firstMonthUserCount = jsonObj.getInt("FirstMonthUserCount");
	            result.lastMonthUserCount = jsonObj.getInt("LastMonthUserCount");
	            result.firstMonthUserMoney = jsonObj.getDouble("FirstMonthUserMoney");
	            result.lastMonthUserMoney = jsonObj.getDouble("LastMonthUserMoney");
			} catch (JSONException e) {
			}
		}
		return result;
	}
}
