/*
 * Models a menu goods item filled from a full JSON object, a brief JSON array element or one
 * database cursor row, and formats its prices for display. fromJson reads every JSON key and turns
 * the T in both date strings into a space. fromJsonBrief skips the dates, HotelID, OrderFoodNum,
 * OrderRemark and Thumbs, which keep their defaults. The cursor path reads the flag columns as
 * text holding 0 or 1, and it also reads PlaceGoodsDate, which no JSON path sets. Items sort
 * ascending by sortNum.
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

public final class GoodsItem implements Serializable, Comparable {
	public String addDate; // DateTime
	public int categoryId;
	public String albumImages;
	public String editDate; // DateTime
	public int goodsType;
	public int hotelId;
	public int goodsId;
	public boolean enabled;
	public boolean promoted;
	public boolean recommended;
	public String itemName;
	public double orderNum;
	public String orderRemark;
	public String pictures;
	public String price;
	public String remark;
	public int stock;
	public String thumbs;
	public String unit;
	public int unitId;
	public int viewNum;
	public String vipPrice;
	public Integer sortNum;
	public int praiseNum;
	public List relatedItems;
	
	/**
	 * Falls back to albumImages when CommonUtils.isEmpty reports pictures empty, so either image
	 * string may come back.
	 */
	public String getDisplayImages() {
		String result = pictures;
		if (CommonUtils.isEmpty(result)) {
			result = albumImages;
		}
		return result;
	}
	
	/**
	 * Returns null only for empty or unparsable text. A failing key returns the partly filled
	 * item, with later fields at their defaults.
	 */
	public static GoodsItem fromJson(String jsonStr) {
		GoodsItem result = null;
		if (!CommonUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				result = new GoodsItem();
				// String.replace swaps every T in the value, not only the date-time separator.
				result.addDate = jsonObj.getString("AddDate").replace("T", " ");
				result.categoryId = jsonObj.getInt("AID");
				result.albumImages = jsonObj.getString("AImgs");
				result.editDate = jsonObj.getString("EditDate").replace("T", " ");
				result.goodsType = jsonObj.getInt("GoodsType");
				result.hotelId = jsonObj.getInt("HotelID");
				result.goodsId = jsonObj.getInt("ID");
				result.enabled = jsonObj.getBoolean("IsEnable");
				result.promoted = jsonObj.getBoolean("IsPromotion");
				result.recommended = jsonObj.getBoolean("IsRecommend");
				result.itemName = jsonObj.getString("ItemName");
				result.orderNum = jsonObj.getDouble("OrderFoodNum");
				result.orderRemark = jsonObj.getString("OrderRemark");
				result.pictures = jsonObj.getString("Pictures");
				result.price = jsonObj.getString("Price");
				result.remark = jsonObj.getString("Remark");
				result.stock = jsonObj.getInt("Stock");
				result.thumbs = jsonObj.getString("Thumbs");
				result.unit = jsonObj.getString("Unit");
				result.unitId = jsonObj.getInt("UnitID");
				result.viewNum = jsonObj.getInt("ViewNum");
				result.vipPrice = jsonObj.getString("VipPrice");
				result.sortNum = jsonObj.getInt("SortNum");
				result.praiseNum = jsonObj.getInt("PraiseNum");
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Uses fromJsonBrief for each element, so list items carry no dates, hotelId or order data.
	 * Text that is not a JSON array gives an empty list.
	 */
	public static List listFromJson(String listJson) {
		List result = new ArrayList();
		try {
			JSONArray jsonArr = new JSONArray(listJson);
			for (int i = 0; i < jsonArr.length(); i++) {
				GoodsItem item = GoodsItem.fromJsonBrief(jsonArr
						.getString(i));
				if (item != null) {
					result.add(item);
				}
			}
		} catch (JSONException e) {
		}
		return result;
	}

	private static GoodsItem fromJsonBrief(String jsonStr) {
		GoodsItem result = null;
		if (!CommonUtils.isEmpty(jsonStr)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				result = new GoodsItem();
				result.categoryId = jsonObj.getInt("AID");
				result.albumImages = jsonObj.getString("AImgs");
				result.goodsType = jsonObj.getInt("GoodsType");
				result.goodsId = jsonObj.getInt("ID");
				result.enabled = jsonObj.getBoolean("IsEnable");
				result.promoted = jsonObj.getBoolean("IsPromotion");
				result.recommended = jsonObj.getBoolean("IsRecommend");
				result.itemName = jsonObj.getString("ItemName");
				result.pictures = jsonObj.getString("Pictures");
				result.price = jsonObj.getString("Price");
				result.remark = jsonObj.getString("Remark");
				result.stock = jsonObj.getInt("Stock");
				result.unit = jsonObj.getString("Unit");
				result.unitId = jsonObj.getInt("UnitID");
				result.viewNum = jsonObj.getInt("ViewNum");
				result.vipPrice = jsonObj.getString("VipPrice");
				result.sortNum = jsonObj.getInt("SortNum");
				result.praiseNum = jsonObj.getInt("PraiseNum");
			} catch (JSONException e) {
			}
		}
		return result;
	}
	
	public void loadFromCursor(Cursor c) {
		goodsId = c.getInt(c.getColumnIndex("ID"));
		hotelId = c.getInt(c.getColumnIndex("HotelID"));
		goodsType = c.getInt(c.getColumnIndex("GoodsType"));
		itemName = c.getString(c.getColumnIndex("ItemName"));
		unit = c.getString(c.getColumnIndex("Unit"));
		price = c.getString(c.getColumnIndex("Price"));
		vipPrice = c.getString(c.getColumnIndex("VipPrice"));
		thumbs = c.getString(c.getColumnIndex("Thumbs"));
		pictures = c.getString(c.getColumnIndex("Pictures"));

		// The column is read as a string and parsed, so a null or non-numeric value such as "true"
		// throws NumberFormatException. Only 1 means true.
		int isEnable = Integer.parseInt(c.getString(c.getColumnIndex("IsEnable")));
		enabled = (isEnable == 1);

		int isRecommend = Integer.parseInt(c.getString(c.getColumnIndex("IsRecommend")));
		recommended = (isRecommend == 1);

		int isPro = Integer.parseInt(c.getString(c.getColumnIndex("IsPromotion")));
		promoted = (isPro == 1);

		viewNum = c.getInt(c.getColumnIndex("ViewNum"));
		addDate = c.getString(c.getColumnIndex("AddDate"));
		editDate = c.getString(c.getColumnIndex("EditDate"));
		remark = c.getString(c.getColumnIndex("Remark"));
		stock = c.getInt(c.getColumnIndex("Stock"));
		categoryId = c.getInt(c.getColumnIndex("AID"));
		albumImages = c.getString(c.getColumnIndex("AImgs"));
		unitId = c.getInt(c.getColumnIndex("UnitID"));
		// The value is read as a double and stored without narrowing, so its precision is kept.
		orderNum = c.getDouble(c.getColumnIndex("OrderFoodNum"));

		orderRemark = c.getString(c.getColumnIndex("OrderRemark"));
		sortNum = c.getInt(c.getColumnIndex("SortNum"));
		// Only the cursor path fills placeGoodsDate.
		placeGoodsDate = c.getString(c.getColumnIndex("PlaceGoodsDate"));
	}

	public String getFormattedPrice() {
	    String result = price;
	    if (!CommonUtils.isEmpty(result)) {
	        if (AppUtil.isDigitsOnly(result.substring(0, 1))) {
	            result = new StringBuilder("\uffe5 ").append(result).toString();
	        } else {
	            result = new StringBuilder("\uffe5").append(result.substring(1)).toString();
	        }
	    } else {
	        result = "";
	    }
	    return result;
	}

    public String getFormattedVipPrice() {
        // The price is parsed before formatting, so a null vipPrice throws NullPointerException
        // and non-numeric text throws NumberFormatException. The empty check below covers only
        // what formatNumber returns.
        String result = CommonUtils.formatNumber(Double.parseDouble(vipPrice));
        if (!CommonUtils.isEmpty(result)) {
            // Same prefix rule as getFormattedPrice, applied to the formatted number.
            if (AppUtil.isDigitsOnly(result.substring(0, 1))) {
                result = new StringBuilder("\uffe5 ").append(result).toString();
            } else {
                result = new StringBuilder("\uffe5").append(result.substring(1)).toString();
            }
        } else {
            result = "";
        }

        return result;
    }
	
	@Override
	public int compareTo(Object another) {
		final GoodsItem to = (GoodsItem) another;
		// Sorts ascending by sortNum. Both items need it set, which each parser does once it
		// reaches that key or column.
		return sortNum.compareTo(to.sortNum);
	}

	public String placeGoodsDate;
}
