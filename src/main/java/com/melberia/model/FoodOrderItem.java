/*
 * Turns the dish lines of an order from JSON text or from a database Cursor into FoodOrderItem
 * objects. Each list parser walks a JSON array, hands the text of every element to a single-object
 * parser and keeps only the non-null results. Both list parsers and both single-object parsers
 * read the same twelve keys into the same fields. Prices and dates stay as strings.
 */
package com.melberia.model;

import android.database.Cursor;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 订单的菜品 */
public final class FoodOrderItem implements Serializable {
    public int id;
    public int orderId;
    public String foodName;
    public double foodNum;
    public String price;
    public String vipPrice;
    public String remark;
    public String unit;
    public String createDate;
    public String latestUpdateDate;
    public int goodsId;
    public int goodsTypeId;
    
    /**
     * If the text is not a JSON array, an empty list comes back; a JSONException in the middle of
     * the loop returns the items parsed before it.
     */
    public static ArrayList parseFoodList(String str) {
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                FoodOrderItem item = parseFood(jsonArray.getString(i));
                if (item != null) {
                    arrayList.add(item);
                }
            }
            return arrayList;
        } catch (JSONException e) {
            return arrayList;
        }
    }

    /**
     * Behaves like parseFoodList, but each element goes through parseFoodAlt, which maps the same
     * keys.
     */
    public static ArrayList parseFoodListAlt(String str) {
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                FoodOrderItem item = parseFoodAlt(jsonArray.getString(i));
                if (item != null) {
                    arrayList.add(item);
                }
            }
            return arrayList;
        } catch (JSONException e) {
            return arrayList;
        }
    }

    /**
     * Returns null for empty text or for text that is not a JSON object. Once the object exists, a
     * missing key stops reading and the item is returned with the fields set before it, so the
     * list parsers still keep it.
     */
    private static FoodOrderItem parseFood(String str) {
        FoodOrderItem foodOrderItem = null;
        if (!CommonUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                foodOrderItem = new FoodOrderItem();
                foodOrderItem.createDate = jsonObject.getString("CreateDate");
                foodOrderItem.foodName = jsonObject.getString("FoodName");
                // FoodNum is read as a double, so fractional quantities such as 0.5 survive.
                foodOrderItem.foodNum = jsonObject.getDouble("FoodNum");
                foodOrderItem.id = jsonObject.getInt("ID");
                foodOrderItem.latestUpdateDate = jsonObject.getString("LatestUpdateDate");
                foodOrderItem.orderId = jsonObject.getInt("OrderID");
                foodOrderItem.price = jsonObject.getString("Price");
                foodOrderItem.remark = jsonObject.getString("Remark");
                foodOrderItem.unit = jsonObject.getString("Unit");
                foodOrderItem.vipPrice = jsonObject.getString("VIPPrice");
                foodOrderItem.goodsId = jsonObject.getInt("GoodsID");
                foodOrderItem.goodsTypeId = jsonObject.getInt("GoodsTypeID");
            } catch (JSONException e) {
            }
        }
        return foodOrderItem;
    }

    private static FoodOrderItem parseFoodAlt(String str) {
        FoodOrderItem foodOrderItem = null;
        if (!CommonUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                foodOrderItem = new FoodOrderItem();
                foodOrderItem.createDate = jsonObject.getString("CreateDate");
                foodOrderItem.foodName = jsonObject.getString("FoodName");
                foodOrderItem.foodNum = jsonObject.getDouble("FoodNum");
                foodOrderItem.id = jsonObject.getInt("ID");
                foodOrderItem.latestUpdateDate = jsonObject.getString("LatestUpdateDate");
                foodOrderItem.orderId = jsonObject.getInt("OrderID");
                foodOrderItem.price = jsonObject.getString("Price");
                foodOrderItem.remark = jsonObject.getString("Remark");
                foodOrderItem.unit = jsonObject.getString("Unit");
                foodOrderItem.vipPrice = jsonObject.getString("VIPPrice");
                foodOrderItem.goodsId = jsonObject.getInt("GoodsID");
                foodOrderItem.goodsTypeId = jsonObject.getInt("GoodsTypeID");
            } catch (JSONException e) {
            }
        }
        return foodOrderItem;
    }

    /**
     * Expects the cursor to sit on a row. Only eight columns are read, so createDate,
     * latestUpdateDate, goodsId and goodsTypeId keep whatever values the object already had.
     */
    public final void loadFromCursor(Cursor cursor) {
        this.foodName = cursor.getString(cursor.getColumnIndex("FoodName"));
        this.foodNum = cursor.getDouble(cursor.getColumnIndex("FoodNum"));
        this.id = cursor.getInt(cursor.getColumnIndex("ID"));
        this.orderId = cursor.getInt(cursor.getColumnIndex("OrderID"));
        this.price = cursor.getString(cursor.getColumnIndex("Price"));
        this.vipPrice = cursor.getString(cursor.getColumnIndex("VIPPrice"));
        this.remark = cursor.getString(cursor.getColumnIndex("Remark"));
        this.unit = cursor.getString(cursor.getColumnIndex("Unit"));
    }

}
