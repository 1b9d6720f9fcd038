/*
 * Holds a hotel's cover settings and its noon and night discount settings, built from JSON text by
 * two static parsers: parseCover sets only the cover fields and parseDiscount only the discount
 * fields, so every other field of a result keeps its Java default.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class HotelPromotion {
	public int coverId;
	public int hotelId;
	public String frontCover;// 封面和广告
	public boolean enableCover;// 封面
	public String noonStartTime;// 中午优惠开始时间
	public String noonEndTime;// 中午优惠结束时间
	public String nightStartTime;// 晚上优惠开始时间
	public String nightEndTime;// 晚上优惠结束时间
	public double noonDiscountPrice;// 中午优惠金额
	public double nightDiscountPrice;// 晚上优惠金额
	public int isEnable;// 优惠开启状态

	/**
	 * 餐厅封面和广告
	 */
	public static HotelPromotion parseCover(String jsonStr) {
		HotelPromotion item = null;
		// When CommonUtils.isEmpty accepts the input, null is returned without parsing.
		if (CommonUtils.isEmpty(jsonStr)) {
			return item;
		}
		try {
			JSONObject jo = new JSONObject(jsonStr);
			// The object exists from here on, so a missing or mistyped key later ends the try
			// early and a partly filled object is still returned, while text that is not a JSON
			// object leaves null.
			item = new HotelPromotion();
			item.coverId = jo.getInt("ID");
			item.hotelId = jo.getInt("HotelID");
			item.frontCover = jo.getString("FrontCover");
			item.enableCover = jo.getBoolean("EnableCover");
		} catch (JSONException e) {
		} finally {
		}
		return item;
	}

	/**
	 * 单实例
	 */
	public static HotelPromotion parseDiscount(String jsonStr) {
		HotelPromotion item = null;
		if (CommonUtils.isEmpty(jsonStr)) {
			return item;
		}
		try {
			JSONObject jo = new JSONObject(jsonStr);
			// Fields after a failing key keep defaults; for example, a missing "NightEndTime"
			// leaves both prices at 0.0 and isEnable at 0.
			item = new HotelPromotion();
			item.noonStartTime = jo.getString("NoonStartTime");
			item.noonEndTime = jo.getString("NoonEndTime");
			item.nightStartTime = jo.getString("NightStartTime");
			item.nightEndTime = jo.getString("NightEndTime");
			item.noonDiscountPrice = jo.getDouble("NoonDiscountPrice");
			item.nightDiscountPrice = jo.getDouble("NightDiscountPrice");
			item.isEnable = jo.getInt("IsEnable");
		} catch (JSONException e) {
		} finally {
		}
		return item;
	}
}
