/*
 * Models a restaurant record and fills it from several sources: loadFromCursor reads a local
 * database row, parseRestaurant reads a full JSON object, parseBriefRestaurant reads a subset for
 * lists, and parseItem reads only the name and ID. The list parsers walk a JSON array and hand
 * each element to one of these, keeping every non-null result. toListItem maps a record onto a
 * Contact, and clone gives a field-by-field copy.
 */
package com.melberia.model;

import android.database.Cursor;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public final class Restaurant implements Serializable, Cloneable {

	/**
	 * 地址
	 */
	public String addr;
	public String areaSort;
	public int areaSortId;

	public int areaSortParentId;
	/**
	 * 营业时间
	 */
	public String businessTimeName;
	/**
	 * 市id
	 */
	public int city;
	/**
	 * 联系电话
	 */
	public String contactPhone;

	/**
	 * 地区ID
	 */
	public int county;
	/**
	 * 关联的菜类id
	 */
	public String dishClass;
	/**
	 * 距离
	 */
	public double distance;
	/**
	 * 评论数量
	 */
	public int evaluate;
	/**
	 * 头像
	 */
	public String face;
	/**
	 * 粉丝数量
	 */
	public int fansCount;
	/**
	 * 标示是否有菜品
	 */
	public boolean hasGoods;
	/**
	 * 是否有手续费
	 */
	public boolean hasDeduction;
	/**
	 * 账号
	 */
	public int icaidanAccount;

	/**
	 * Becomes the Contact's userId in toListItem.
	 */
	public int id;
	/**
	 * 是否可以打包
	 */
	public boolean isTakeaway;

	/**
	 * Becomes the Contact's userName in toListItem.
	 */
	public String itemName;
	/**
	 * 餐厅类型
	 */
	public int hotelType;
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 经度
	 */
	public double longitude;

	/**
	 * Both price bounds are truncated to whole numbers by formatPriceRange.
	 */
	public double maxPrice;
	public double minPrice;
	/**
	 * 联系手机
	 */
	public String mobile;
	/**
	 * 是否仅支持电话
	 */
	public boolean onlyByPhone;
	/**
	 * 省份ID
	 */
	public int province;
	public int relationTypes;
	public String tag;
	public int takeawayLimit;
	/**
	 * 综合评分
	 */
	public float totalScore;
	/**
	 * 是否在黑名单
	 */
	public boolean isBlacklisted;
	/**
	 * 已发菜单的数量
	 */
	public int publishCount;

	/**
	 * 是否认证
	 */
	public int verifyState;
	/**
	 * 送餐时间
	 */
	public int takeawayTime;
	/**
	 * 送餐费
	 */
	public int deliveryCost;

	/**
	 * 打包费
	 */
	public float packCost;
	/**
	 * 餐厅背景
	 */
	public String background;
	/**
	 * 是否是商务店
	 */
	public boolean business;
	/**
	 * 线上支付开启状态
	 */
	public int openOnlinePayment;

	/**
	 * 价格区间
	 */
	public final String formatPriceRange() {
		// The casts truncate toward zero, so minPrice 12.9 and maxPrice 30.0 give 12 and 30, and
		// the result is the currency sign followed by "12 - 30".
		int min = (int) this.minPrice;
		int max = (int) this.maxPrice;
		// The range is blank only when both truncated bounds are zero; 0.5 and 0.9 count as zero
		// too, while 0 and 30 still print "0 - 30".
		if (min == 0 && max == 0) {
			return "";
		}
		return String.format("\uffe5%d - %d", min, max);
	}

	/**
	 * Expects the cursor to sit on a row that holds every column named below; getColumnIndex
	 * returns -1 for an absent column, and that -1 is then passed to the getter. VerifyState,
	 * TakeawayTime and OpenOnlinePayment are not read, so those fields keep their current values.
	 */
	public final void loadFromCursor(Cursor cursor) {
		this.addr = cursor.getString(cursor.getColumnIndex("Addr"));
		this.areaSort = cursor.getString(cursor.getColumnIndex("AreaSort"));
		this.areaSortId = cursor.getInt(cursor.getColumnIndex("AreaSortID"));
		this.areaSortParentId = cursor.getInt(cursor
				.getColumnIndex("AreaSortParentID"));
		this.businessTimeName = cursor.getString(cursor
				.getColumnIndex("BusinessTimeName"));
		this.city = cursor.getInt(cursor.getColumnIndex("City"));
		this.contactPhone = cursor
				.getString(cursor.getColumnIndex("ContactPhone"));
		this.county = cursor.getInt(cursor.getColumnIndex("County")); // 区县id
		this.dishClass = cursor.getString(cursor.getColumnIndex("DishClass"));
		this.distance = cursor.getDouble(cursor.getColumnIndex("Distance"));
		this.evaluate = cursor.getInt(cursor.getColumnIndex("Evaluate"));
		this.face = cursor.getString(cursor.getColumnIndex("Face"));
		this.fansCount = cursor.getInt(cursor.getColumnIndex("FansCount"));
		// These flag columns are read as text and parsed, so each must hold an integer string:
		// only 1 gives true, any other number gives false, and a NULL makes Integer.parseInt throw
		// NumberFormatException.
		this.hasGoods = (Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("HasGoods"))) == 1);
		this.icaidanAccount = cursor.getInt(cursor
				.getColumnIndex("ICaidanAccount"));
		this.id = cursor.getInt(cursor.getColumnIndex("ID"));
		this.isTakeaway = (Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("IsTakeaway"))) == 1);
		this.itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
		this.hotelType = cursor.getInt(cursor.getColumnIndex("HotelType"));
		this.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
		this.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
		this.maxPrice = cursor.getDouble(cursor.getColumnIndex("MaxPrice"));
		this.minPrice = cursor.getDouble(cursor.getColumnIndex("MinPrice"));
		this.mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
		this.onlyByPhone = (Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("OnlyByPhone"))) == 1);
		this.province = cursor.getInt(cursor.getColumnIndex("Province"));
		this.relationTypes = cursor.getInt(cursor
				.getColumnIndex("RelationTypes"));
		this.tag = cursor.getString(cursor.getColumnIndex("Tag"));
		this.takeawayLimit = cursor.getInt(cursor
				.getColumnIndex("TakeawayLimit"));
		this.totalScore = cursor.getFloat(cursor.getColumnIndex("TotalScore"));
		this.isBlacklisted = (Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("IsBlacklisted"))) == 1);
		this.publishCount = cursor.getInt(cursor.getColumnIndex("PublishCount"));
		this.deliveryCost = cursor.getInt(cursor
				.getColumnIndex("DeliveryCost"));
		this.packCost = (float) cursor.getDouble(cursor
				.getColumnIndex("PackCost"));
		// HasDeduction and Business are added by onUpgrade without a default, so they are read
		// with getInt, which gives 0 for the NULL of an older row.
		this.hasDeduction = (cursor.getInt(cursor
				.getColumnIndex("HasDeduction")) == 1);
		this.background = cursor.getString(cursor.getColumnIndex("Background"));
		this.business = (cursor.getInt(cursor
				.getColumnIndex("Business")) == 1);
	}

	/*
	 * 转换为联系人
	 */
	public static Contact toListItem(Restaurant item) {
		Contact ci = new Contact();
		if (item == null) {
			return null;
		}
		// Copies the name, ID, address, city, face, coordinates, mobile and tag; every other
		// Contact field keeps what the Contact constructor leaves.
		ci.address = item.addr;
		ci.city = item.city;
		ci.face = item.face;
		ci.lat = item.latitude;
		ci.lng = item.longitude;
		ci.mobile = item.mobile;
		ci.tagOrSign = item.tag;
		ci.userName = item.itemName;
		ci.userId = item.id;
		ci.userType = 1;
		return ci;
	}

	/**
	 * 仅解析名称和ID
	 */
	private static Restaurant parseItem(String jsonStr) {
		Restaurant item = null;
		if (CommonUtils.isEmpty(jsonStr)) {
			return item;
		}
		try {
			JSONObject jo = new JSONObject(jsonStr);
			// The object exists from here on, so a failure on either key below still returns it.
			item = new Restaurant();
			// The key read here is "ItenName", which differs from the "ItemName" key read by
			// parseRestaurant and parseBriefRestaurant; if it is absent, the exception ends
			// parsing before ID is set, so the item is returned with id 0.
			item.itemName = jo.getString("ItenName");
			item.id = jo.getInt("ID");
		} catch (JSONException e) {
		} finally {
		}
		return item;
	}

	/**
	 * 仅解析名称和ID
	 */
	public static List parseItemList(String respStr) {
		List list = new ArrayList();
		Restaurant item = null;
		try {
			// Text that JSONArray cannot parse leaves the list empty, and an exception partway
			// through keeps the items already added.
			JSONArray ja = new JSONArray(respStr);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				// Each element is turned back into JSON text and parsed again; parseItem gives
				// null only for empty text or text that is not a JSON object, so partly parsed
				// items are still added.
				item = parseItem(ja.getString(i));
				if (item != null)
					list.add(item);
			}
		} catch (JSONException e) {
		} finally {
		}
		return list;
	}

	/**
	 * 单实例
	 */
	public static Restaurant parseRestaurant(String jsonStr) {
		Restaurant item = null;
		if (CommonUtils.isEmpty(jsonStr)) {
			return item;
		}
		try {
			JSONObject jo = new JSONObject(jsonStr);
			// A missing or mistyped key ends the try early, and the object filled up to that key
			// is still returned; for example, a missing "Tag" leaves takeawayLimit through
			// openOnlinePayment at 0, false or null.
			item = new Restaurant();
			item.addr = jo.getString("Addr");
			item.areaSort = jo.getString("AreaSort");
			item.areaSortId = jo.getInt("AreaSortID");
			item.areaSortParentId = jo.getInt("AreaSortParentID");
			item.businessTimeName = jo.getString("BusinessTimeName");
			item.city = jo.getInt("City");
			item.contactPhone = jo.getString("ContactPhone");
			item.county = jo.getInt("County");
			item.dishClass = jo.getString("DishClass");
			item.distance = jo.getDouble("Distance");
			item.evaluate = jo.getInt("Evaluate");
			item.face = jo.getString("Face");
			item.fansCount = jo.getInt("FansCount");
			item.hasGoods = jo.getBoolean("HasGoods");
			item.icaidanAccount = jo.getInt("ICaidanAccount");
			item.id = jo.getInt("ID");
			item.isTakeaway = jo.getBoolean("IsTakeaway");
			item.itemName = jo.getString("ItemName");
			item.latitude = jo.getDouble("Latitude");
			item.longitude = jo.getDouble("Longitude");
			item.maxPrice = jo.getDouble("MaxPrice");
			item.minPrice = jo.getDouble("MinPrice");
			item.mobile = jo.getString("Mobile");
			item.onlyByPhone = jo.getBoolean("OnlyByPhone");
			item.province = jo.getInt("Province");
			item.relationTypes = jo.getInt("RelationTypes");
			item.tag = jo.getString("Tag");
			item.takeawayLimit = jo.getInt("TakeawayLimit");
			item.totalScore = (float) jo.getDouble("TotalScore");
			item.isBlacklisted = jo.getBoolean("IsBlacklisted");
			item.publishCount = jo.getInt("PublishCount");
			item.verifyState = jo.getInt("VerifyState");
			item.hotelType = jo.getInt("HotelType");
			item.takeawayTime = jo.getInt("TakeawayTime");
			item.deliveryCost = jo.getInt("DeliveryCost");
			item.packCost = (float) jo.getDouble("PackCost");
			item.background = jo.getString("Background");
			item.business = jo.getBoolean("Business");
			item.openOnlinePayment = jo.getInt("OpenOnlinePayment");
		} catch (JSONException e) {
		} finally {
		}
		return item;
	}

	/**
	 * Parses every element in full, the same as parseRestaurants with isBrief false.
	 */
	public final static List parseRestaurantList(String respStr) {
		return parseRestaurants(respStr, false);
	}

	@SuppressWarnings({ "unchecked" })
	public final static List parseRestaurants(String jsonStr, boolean isBrief) {
		List list = new ArrayList();
		Restaurant item = null;
		try {
			JSONArray ja = new JSONArray(jsonStr);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				// isBrief picks the parser for each element, so brief items carry only the fields
				// that parseBriefRestaurant sets, and all others keep their defaults.
				if (isBrief) {
					item = parseBriefRestaurant(ja.getString(i));
				} else {
					item = parseRestaurant(ja.getString(i));
				}
				if (item != null)
					list.add(item);
			}
		} catch (JSONException e) {
		} finally {
		}
		return list;
	}

	/**
	 * 简要信息-----单实例
	 */
	private static Restaurant parseBriefRestaurant(String jsonStr) {
		Restaurant item = null;
		if (CommonUtils.isEmpty(jsonStr)) {
			return item;
		}
		try {
			JSONObject jo = new JSONObject(jsonStr);
			item = new Restaurant();
			item.hasGoods = jo.getBoolean("HasGoods");
			item.maxPrice = jo.getDouble("MaxPrice");
			item.distance = jo.getDouble("Distance");
			item.hotelType = jo.getInt("HotelType");
			item.itemName = jo.getString("ItemName");
			item.id = jo.getInt("ID");
			item.latitude = jo.getDouble("Latitude");
			// TotalScore is read with getInt here, so a value such as 4.5 arrives as 4.0, whereas
			// parseRestaurant keeps the fraction.
			item.totalScore = (float) jo.getInt("TotalScore");
			item.longitude = jo.getDouble("Longitude");
			item.addr = jo.getString("Addr");
			item.face = jo.getString("Face");
			item.minPrice = jo.getDouble("MinPrice");
			item.isTakeaway = jo.getBoolean("IsTakeaway");
			item.deliveryCost = jo.getInt("DeliveryCost");
			item.packCost = (float) jo.getDouble("PackCost");
			item.openOnlinePayment = jo.getInt("OpenOnlinePayment");
		} catch (JSONException e) {
		} finally {
		}
		return item;
	}

	/**
	 * 得到该对象的浅拷贝。
	 */
	private Restaurant shallowCopy() {
		// Restaurant implements Cloneable, so Object.clone copies every field and does not throw
		// here; the copy shares the same String instances as the original.
		try {
			return (Restaurant) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public final Object clone() {
		return shallowCopy();
	}
}
