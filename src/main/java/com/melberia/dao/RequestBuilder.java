/*
 * Assembles the request payloads for the app's server calls. Nearly all methods create a new
 * org.json JSONObject, fill a fixed set of keys from their arguments or from constants, and return
 * it. buildCardSignature and buildOrderSignature instead return the values of a key-sorted map
 * joined with "&", and joinSignatureArgs turns its numbers into text and hands them to
 * buildOrderSignature; that is the only call between methods here besides the CommonUtils helpers.
 * Some builders nest a child object or JSONArrays built from caller lists, and the class has no
 * fields, so calls need no particular order.
 */
package com.melberia.dao;

import com.melberia.model.GoodsItem;
import com.melberia.utils.CommonUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建各接口请求所用的JSON对象
 */
public final class RequestBuilder {

	/**
	 * Sends the row cursor under "maxRowID" with a capital D. buildTokenMaxRowIdAltRequest and
	 * buildMaxRowIdRequest build the same two keys, so changing one of them leaves the others as
	 * they are.
	 */
	public static JSONObject buildTokenMaxRowIdRequest(String token, int maxRowId) {
		JSONObject data = null;
		try {
			data = new JSONObject();
			data.put("token", token);
			data.put("maxRowID", maxRowId);
		} catch (JSONException e) {
		}
		// A JSONException from any put is swallowed here, so the caller gets the object filled up
		// to the failing put rather than an exception. The same catch-and-return pattern recurs in
		// every JSON builder below.
		return data;
	}
	public static JSONObject buildTokenMaxRowIdAltRequest(String token, int maxRowId) {
		JSONObject data = null;
		try {
			data = new JSONObject();
			data.put("token", token);
			data.put("maxRowID", maxRowId);
		} catch (JSONException e) {
		}
		return data;
	}
	/**
	 * The key is uppercase "ID". buildIdOnlyRequest and buildIdOnlyAltRequest build the identical
	 * object, while buildIdRequest sends lowercase "id"; JSON keys are case-sensitive, so these
	 * payloads are not interchangeable.
	 */
	public static JSONObject buildTokenIdRequest(String token, int id) {
		JSONObject data = null;
		try {
			data = new JSONObject();
			data.put("token", token);
			data.put("ID", id);
		} catch (JSONException e) {
		}
		return data;
	}

	/**
	 * 将数值参数转为字符串后按订单参数拼接
	 */
	public static String joinSignatureArgs(int TuserType, Double tmoney, String moblie, String tpassword, int timeSpan, String key) {
		// String.valueOf on the boxed Double gives "12.5" for 12.5 and "12.0" for 12. A null
		// argument gives the text "null" rather than an exception.
		String userType = String.valueOf(TuserType);
		String money = String.valueOf(tmoney);
		String password = tpassword;
		String time = String.valueOf(timeSpan);
		// Arguments are passed by position, so they land under these order-signature keys:
		// userType as ToUserID, money as Moeny, moblie as Remark, password as OrderNum, time as
		// OrderID and key as PassWord. The sorted join then yields
		// money&time&password&key&moblie&TimeSpan&userType&.
		return buildOrderSignature(userType, money, moblie, password, time, key);
	}

	/**
	 * 会员卡参数按键名排序后，以&拼接各参数值
	 */
	public static String buildCardSignature(String toUserID, String moblie, double tmoney, String name, String remark) {
		StringBuffer buffer = new StringBuffer();
		// The TreeMap orders keys by case-sensitive String order, giving cardId, cardType, mobile,
		// money, name, remark, timeSpan. The order of the puts below therefore has no effect on
		// the result.
		SortedMap<String, String> resultList = new TreeMap<String, String>();
		resultList.put("cardId", toUserID);
		// cardType is always the string "1", matching the CardType 1 sent by buildCardRequest.
		resultList.put("cardType", String.valueOf(1));
		resultList.put("mobile", moblie);
		// Whatever formatMoney returns is turned into text with String.valueOf before it enters
		// the map.
		resultList.put("money", String.valueOf(CommonUtils.formatMoney(tmoney)));
		resultList.put("timeSpan", CommonUtils.getTimeSpan());
		resultList.put("remark", remark);
		resultList.put("name", name);
		Set<Map.Entry<String, String>> set = resultList.entrySet();
		// Only values are written, each followed by "&", including the last. For example, values
		// A, 1, B, C, D, E, F in key order give "A&1&B&C&D&E&F&". A null value such as a null
		// remark is appended as the text "null" through string concatenation.
		for (Map.Entry<String, String> entry : set) {
			buffer.append(entry.getValue() + "&");
		}
		return buffer.toString();
	}
	
	/**
	 * 订单参数按键名排序后，以&拼接各参数值
	 */
	public static String buildOrderSignature(String caidanAppAccount, String moblie, String remark, String orderNum, String userToken,String tpassword) {
		StringBuffer buffer = new StringBuffer();
		// These keys sort as Moeny, OrderID, OrderNum, PassWord, Remark, TimeSpan, ToUserID.
		// OrderID precedes OrderNum because 'I' < 'N', and TimeSpan precedes ToUserID because 'i'
		// < 'o'. Renaming a key can move its value to another position in the joined string.
		SortedMap<String, String> resultList = new TreeMap<String, String>();
		resultList.put("ToUserID", caidanAppAccount);
		resultList.put("PassWord", tpassword);
		// The parameter named moblie is stored under "Moeny" and userToken under "OrderID" below.
		// The keys, not the parameter names, decide where each value appears.
		resultList.put("Moeny", moblie);
		resultList.put("Remark", remark);
		resultList.put("OrderNum", orderNum);
		resultList.put("OrderID", userToken);
		// TimeSpan is the one value not supplied by the caller.
		resultList.put("TimeSpan", CommonUtils.getTimeSpan());
		Set<Map.Entry<String, String>> set = resultList.entrySet();
		// The seven distinct keys always yield seven values and seven "&" separators, with a
		// trailing "&" after the last value.
		for (Map.Entry<String, String> entry : set) {
			buffer.append(entry.getValue() + "&");
		}
		return buffer.toString();
	}
	
	/**
	 * Carries only deviceType 3, the same constant that buildDeviceRegisterRequest,
	 * buildDeviceClientRequest and buildHotelRegisterRequest send.
	 */
	public static JSONObject buildDeviceTypeRequest() {
		JSONObject data = null;
		try {
			data = new JSONObject();
			data.put("deviceType", 3);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildClientRoomRequest(int hotelID,int roomID, String phone, String userName) {
		JSONObject data = null;
		try {
			// The same clientSN literal is repeated in buildGoodsListRequest and
			// buildOrderSubmitRequest, so a change to it has to be made in all three places.
			String clientSN = "eDCQwSeccr33zecA9eIwPzQyxZIe64HihVtYOB542UXv9DPS5q0Zhi/Q3htO6Shb";
			data = new JSONObject();
			data.put("clientSN", clientSN);
			data.put("hotelID", hotelID);
			data.put("roomID", roomID);
			data.put("phone", phone);
			data.put("userName", userName);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildGoodsListRequest(int hotelID,int roomID, List<GoodsItem> listGoods, String phone) {
		JSONObject data = null;
		try
		{
			// 创建新的Json对象
			String clientSN = "eDCQwSeccr33zecA9eIwPzQyxZIe64HihVtYOB542UXv9DPS5q0Zhi/Q3htO6Shb";
			data = new JSONObject();
			data.put("clientSN", clientSN);
			data.put("hotelID", hotelID);
			data.put("roomID", roomID);
			JSONArray jsonArray = new JSONArray();
			// A null listGoods throws NullPointerException at this loop. The JSONException handler
			// does not catch it, so it reaches the caller. An empty list yields an empty listGoods
			// array.
			for (GoodsItem item : listGoods) {
				JSONObject good = new JSONObject();
				good.put("AID", item.categoryId);
				good.put("AImgs", item.albumImages);

				good.put("GoodsType", item.goodsType);
				// Each item's HotelID comes from the method's hotelID argument, not from the item.
				// buildOrderSubmitRequest instead sends item.hotelId.
				good.put("HotelID", hotelID);
				good.put("ID", item.goodsId);
				good.put("ItemName", item.itemName);
				good.put("OrderFoodNum", item.orderNum);
				good.put("OrderRemark", item.orderRemark);
				good.put("Price", item.price);
				good.put("Remark", item.remark);
				good.put("Unit", item.unit);
				good.put("UnitID", item.unitId);
				good.put("VipPrice", item.vipPrice);

				// Items are appended in list order, so the array keeps the caller's ordering.
				jsonArray.put(good);
			}
			data.put("listGoods", jsonArray);
			data.put("phone", phone);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildOrderSubmitRequest(int hotelID,int roomID, List<GoodsItem> listGoods, String phone, String userName, String address, int sex, String roomCode) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			String clientSN = "eDCQwSeccr33zecA9eIwPzQyxZIe64HihVtYOB542UXv9DPS5q0Zhi/Q3htO6Shb";
			data = new JSONObject();
			data.put("clientSN", clientSN);
			data.put("hotelID", hotelID);
			data.put("roomID", roomID);
			JSONArray jsonArray = new JSONArray();
			// Copies a wider per-item field set than buildGoodsListRequest, adding dates, flags,
			// pictures, stock, sort and view counts. As there, a null list throws
			// NullPointerException past the handler.
			for (GoodsItem item : listGoods) {
				JSONObject good = new JSONObject();
				good.put("AID", item.categoryId);
				good.put("AImgs", item.albumImages);
				
				good.put("AddDate", item.addDate);
				good.put("EditDate", item.editDate);
				good.put("GoodsType", item.goodsType);
				// HotelID here is read from each item, so an item may carry a hotel other than the
				// hotelID argument.
				good.put("HotelID", item.hotelId);
				good.put("ID", item.goodsId);
				good.put("IsEnable", item.enabled);
				good.put("IsPromotion", item.promoted);
				good.put("IsRecommend", item.recommended);
				good.put("ItemName", item.itemName);
				good.put("OrderFoodNum", item.orderNum);
				good.put("OrderRemark", item.orderRemark);
				good.put("Pictures", item.pictures);
				good.put("Price", item.price);
				good.put("Remark", item.remark);
				good.put("SortNum", item.sortNum);
				good.put("Stock", item.stock);
				good.put("Thumbs", item.thumbs);
				good.put("Unit", item.unit);
				good.put("UnitID", item.unitId);
				good.put("ViewNum", item.viewNum);
				good.put("VipPrice", item.vipPrice);
				
				jsonArray.put(good);
			}
			data.put("listGoods", jsonArray);
			// The sex argument is sent as personConut and address as dinnerDate. Callers must
			// therefore pass the person count and dinner date in those parameter positions.
			data.put("personConut", sex);
			data.put("phone", phone);
			data.put("userName", userName);
			data.put("dinnerDate", address);
			data.put("RoomCode", roomCode);
		}
		catch (JSONException e) {
			
		}
		return data;
	}
	/**
	 * The mobile argument goes out under "phone" here, but under "mobile" in
	 * buildPasswordResetRequest.
	 */
	public static JSONObject buildUserTypePhoneRequest(int userType, String mobile) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("userType", userType);
			data.put("phone", mobile);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildPasswordResetRequest(int userType, String mobile, String code, String password) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("userType", userType);
			data.put("mobile", mobile);
			data.put("validCode", code);
			data.put("newPwd", password);
		} catch (JSONException e) {
		}
		return data;
	}
	/**
	 * Builds the same single-key object as buildMobileOnlyRequest.
	 */
	public static JSONObject buildMobileRequest(String mobile) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("mobile", mobile);
		} catch (JSONException e) {
		}
		return data;
	}
	
	public static JSONObject buildNearbyHotelSearchRequest(String token, float lat, float lng, float distance, int zoneID, int maxRowId, String dishClassIDs, int vHotel) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// Float lat, lng and distance widen to double when put, so 4.3f is stored as
			// 4.300000190734863. A NaN or infinite value makes org.json throw JSONException,
			// leaving the object partly filled.
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("distance", distance);
			data.put("zoneID", zoneID);
			// "maxRowId" here ends in a lowercase d, unlike the "maxRowID" key of the row-cursor
			// builders above.
			data.put("maxRowId", maxRowId);
			// dishClassIDs is sent under the singular key dishClassID.
			data.put("dishClassID", dishClassIDs);
			data.put("vhotel", vHotel);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildFriendLocationRequest(String masterToken, float lat, float lng, int id) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			// masterToken is sent as friendToken. buildFriendLocationMobileRequest sends the same
			// shape, with mobile in place of id.
			data.put("friendToken", masterToken);
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("id", id);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildFriendLocationMobileRequest(String token, float lat, float lng, String mobile) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("friendToken", token);
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("mobile", mobile);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildProfileUpdateRequest(String token, float lat, float lng, String nikeName, int sex, String avatar, String bgImg, String birthday, String intelToken, int zoneID, int extAreaID, int timeSpan, String tags) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("lat", lat);
			data.put("lng", lng);
			// nikeName is sent as trueName.
			data.put("trueName", nikeName);
			data.put("sex", sex);
			// From here on, positional arguments land under other keys: avatar as birthday, bgImg
			// as email, birthday as introduction and intelToken as tags. After that, zoneID goes
			// as province, extAreaID as city, timeSpan as county and tags as homeTown, so callers
			// must order values by these keys.
			data.put("birthday", avatar);
			data.put("email", bgImg);
			data.put("introduction", birthday);
			data.put("tags", intelToken);
			data.put("province", zoneID);
			data.put("city", extAreaID);
			data.put("county", timeSpan);
			data.put("homeTown", tags);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildHotelUpdateRequest(String token, float lat, float lng, String hotelName, String labels, boolean isTaskWay, String tel, int hotelAuthStatus, int acountState, int mobileZones, int zoneID, String address, String overNum, float lowestCost, float sCost) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("itemName", hotelName);
			// labels is sent as dishClassIds. Below, hotelAuthStatus, acountState, mobileZones,
			// zoneID, overNum, lowestCost and sCost fill province, city, county, areaSortID, tags,
			// minPrice and maxPrice, in that order.
			data.put("dishClassIds", labels);
			data.put("isTakeway", isTaskWay);
			data.put("contactPhone", tel);
			data.put("province", hotelAuthStatus);
			data.put("city", acountState);
			data.put("county", mobileZones);
			data.put("areaSortID", zoneID);
			data.put("addr", address);
			data.put("tags", overNum);
			data.put("minPrice", lowestCost);
			data.put("maxPrice", sCost);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildExtIdRequest(String token, int extId) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("extID", extId);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildPaymentRequest(String token, int accountType, double money, String toUserToken, String password) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("payType", accountType);
			// The amount key is spelled "moeny" in lowercase here but "Moeny" in
			// buildFacePaymentRequest. toUserToken goes out as orderInfo and password as
			// verificationCode.
			data.put("moeny", CommonUtils.formatMoney(money));
			data.put("orderInfo", toUserToken);
			data.put("verificationCode", password);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildToUserRequest(String token, int toUserID, int toUserType) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("toUserID", toUserID);
			data.put("toUserType", toUserType);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildHotelRoomLocationRequest(String token, int hotelID, int roomID, float lat, float lng, int userType, boolean isPay) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("hotelID", hotelID);
			data.put("roomID", roomID);
			data.put("lat", lat);
			data.put("lng", lng);
			// userType is sent as accountType and isPay as isFounding.
			data.put("accountType", userType);
			data.put("isFounding", isPay);
		} catch (JSONException e) {
		}
		return data;
	}
	
	public static JSONObject buildHotelGoodsTypeRequest(String token, int id,int goodsType,int mapRowID) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// id becomes hotelID, and mapRowID is the row cursor sent as maxRowID.
			data.put("hotelID", id);
			data.put("goodsType", goodsType);
			data.put("maxRowID", mapRowID);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildOrderStatusRequest(String token, int orderID, int mStatus, int cStatus, String remark) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("orderID", orderID);
			data.put("mStatus", mStatus);
			data.put("cStatus", cStatus);
			// remark is sent as reason, alongside the two status codes.
			data.put("reason", remark);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildActivityJoinRequest(String token, int duserID, int activityID, String txt) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// duserID becomes fid, activityID becomes aid and txt becomes activityCode.
			data.put("fid", duserID);
			data.put("aid", activityID);
			data.put("activityCode", txt);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildRoomsRequest(String token, int id, int roomsTypeID, String itemNum, int state, String remark, int tags) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			JSONObject room = new JSONObject();
			data = new JSONObject();
			data.put("token", token);
			
			room.put("ID", id);
			room.put("RoomsTypeID", roomsTypeID);
			room.put("ItemNum", itemNum);
			room.put("State", state);
			// org.json treats a null value in put as removing the key, so Pictures is absent from
			// wsRooms rather than sent as JSON null.
			room.put("Pictures", null);
			room.put("Remark", remark);
			room.put("AID", tags);
			
			data.put("wsRooms", room);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildGoodsSaveRequest(String token, int id, int goodsType, String itemName, String unit, double price, double vipPrice, String pictures, boolean isRecommend, boolean isPromotion, String remark, int stock, int category, String pics) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			JSONObject temp = new JSONObject();
			data = new JSONObject();
			data.put("token", token);
			temp.put("ID", id);
			temp.put("GoodsType", goodsType);
			
			temp.put("ItemName", itemName);
			temp.put("Unit", unit);
			temp.put("Price", price);
			temp.put("VipPrice", vipPrice);
			
			temp.put("Pictures", pictures);
			temp.put("IsRecommend", isRecommend);
			temp.put("IsPromotion", isPromotion);
			temp.put("Remark", remark);
			temp.put("Stock", stock);
			
			temp.put("AID", category);
			temp.put("AImgs", pics);
			data.put("wsGood", temp);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildUserNoteRequest(String token, int friendID, String note) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("userID", friendID);
			// Integer.parseInt("1") evaluates to 1, so userType is always 1.
			data.put("userType", Integer.parseInt("1"));
			data.put("noteName", note);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildCommentRequest(String token, int userID, String comments, float score) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("toUserID", userID);
			data.put("toUserType", 1);
			data.put("content", comments);
			// The cast does the same widening the other float builders get implicitly, so 4.3f is
			// stored as 4.300000190734863. toUserType is fixed at 1.
			data.put("score", (double)score);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildGoodTypeSaveRequest(String token, int id, String itemName, int sortNum, int showWeek, int sundry) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			JSONObject temp = new JSONObject();
			data = new JSONObject();
			data.put("token", token);
			temp.put("ID", id);
			temp.put("Name", itemName);
			// ParentID is always 0 and cannot be set by the caller; the fields are nested under
			// wsGoodType.
			temp.put("ParentID", 0);
			temp.put("SortNum", sortNum);
			temp.put("ShowWeek", showWeek);
			temp.put("Sundry", sundry);
			data.put("wsGoodType", temp);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildOrderCreateRequest(String token, int hotelID, String mobile, String address, int roomID, String roomName, String dinnerTime, int personCount, int accountType, boolean isPreOrder, String preMark, List<Integer> goodsId,
			List<Double> goodsOrderNum, List<String> rtokens, String userName, int userDeduction, int sex, int orderFromType) {
		JSONObject data = null;
		try {
			// The three arrays are filled before data exists, so a null list throws
			// NullPointerException out of the method and no object is returned. Their lengths are
			// not compared, so index i of each array describes the same goods only if the caller
			// keeps goodsId, goodsOrderNum and rtokens aligned.
			JSONArray listGoodID=new JSONArray();
			for(Integer tinte:goodsId){
				listGoodID.put(tinte);
			}
			JSONArray listGoodsAmount=new JSONArray();
			for(Double x:goodsOrderNum){
				listGoodsAmount.put(x);
			}
			JSONArray listGoodRemark=new JSONArray();
			for(String s:rtokens){
				listGoodRemark.put(s);
			}

			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("hotelID", hotelID);
			data.put("mobile", mobile);
			data.put("address", address);
			data.put("roomID", roomID);
			data.put("roomName", roomName);
			data.put("dinnerTime", dinnerTime);
			// personCount goes out under the key spelled personConut, as in
			// buildOrderSubmitRequest.
			data.put("personConut", personCount);
			data.put("accountType", accountType);
			data.put("isPreOrder", isPreOrder);
			data.put("preMark", preMark);
			data.put("listGoodsID", listGoodID);
			data.put("listGoodsAmount", listGoodsAmount);
			data.put("listGoodsRemark", listGoodRemark);
			data.put("userName", userName);
			data.put("userDeduction", userDeduction);
			data.put("sex", sex);
			data.put("OrderFromType", orderFromType);
			
			// This return and the one after the catch hand back the same reference. The catch only
			// decides whether every key was added.
			return data;
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildOrderListQueryRequest(String token, int hotelID, String keyWord, String startTime, String endTime, int status, int orderFromType, int maxRowId) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// startTime and endTime are sent as minTime and maxTime.
			data.put("minTime", startTime);
			data.put("maxTime", endTime);
			data.put("keyWord", keyWord);
			data.put("status", status);
			data.put("maxRowID", maxRowId);
			data.put("hotelID", hotelID);
			data.put("orderFromType", orderFromType);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildRoomTimeSettingRequest(String token, int enabled, String luchStartTime, String luncEndTime ,String dinnerStartTime , String dinnerEndTime , double lunchDiscount , double dinnerDiscount) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// IsEnable here is an int, whereas buildOrderSubmitRequest puts each item's enabled
			// flag under the same key. The Noon keys carry the lunch values and the Night keys the
			// dinner values.
			data.put("IsEnable", enabled);
			data.put("NoonStartTime", luchStartTime);
			data.put("NoonEndTime", luncEndTime);
			data.put("NightStartTime", dinnerStartTime);
			data.put("NightEndTime", dinnerEndTime);
			data.put("NoonDiscountPrice", lunchDiscount);
			data.put("NightDiscountPrice", dinnerDiscount);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildRoomTypeSaveRequest(String token, int id, String itemName, boolean isRoom , int sortNum) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			JSONObject temp = new JSONObject();
			data = new JSONObject();
			data.put("token", token);
			
			temp.put("ID", id);
			temp.put("Name", itemName);
			// Remark is always the empty string and ParentID and AID are always 0. isRoom fills
			// IsPreRoomType inside wsRoomsType.
			temp.put("Remark", "");
			temp.put("ParentID", 0);
			temp.put("IsPreRoomType", isRoom);
			temp.put("SortNum", sortNum);
			temp.put("AID", 0);
			data.put("wsRoomsType", temp);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildFriendIdsRequest(String token, int id , List<Integer> ids){
		JSONObject data = null;
		try {
			
			// ids are copied into listID in list order before data is created, so a null ids list
			// throws NullPointerException and no object is returned.
			JSONArray data2 = new JSONArray();
			for(Integer tint:ids){
				data2.put(tint);
			}
			
			data = new JSONObject();
			data.put("token", token);
			data.put("fromID", id);
			data.put("listID", data2);
			
			return data;
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildTokenMobileRequest(String token, String name){
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// The name argument is sent under the key mobile.
			data.put("mobile", name);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildDeviceRegisterRequest(String IMSI, String token, double lat, double lng, String UUID, String type) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("IMSI", IMSI);
			// deviceType is fixed at 3. token is sent as Code, UUID as mobile and type as
			// trueName.
			data.put("deviceType", 3);
			data.put("Code", token);
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("mobile", UUID);
			data.put("trueName", type);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildFacePaymentRequest(String token, String face, double money, String password) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// face goes under a capitalised Face, unlike the lowercase face of buildFaceRequest,
			// and password fills hotelName.
			data.put("Face", face);
			data.put("Moeny", CommonUtils.formatMoney(money));
			data.put("hotelName", password);
		} catch (JSONException e) {
		}
		return data;
	}
	
	public static JSONObject buildSearchRequest(String token, String mobile, float lat, float lng, double distance, int zoneID, int maxRowId) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// mobile is sent as keyword and sexType is always -1. The cursor key "maxRowid" is yet
			// another spelling, and distance is a double here where the other searches take float.
			data.put("keyword", mobile);
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("distance", distance);
			data.put("zoneID", zoneID);
			data.put("sexType", -1);
			data.put("maxRowid", maxRowId);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildDishSearchRequest(String token, String mobile, float lat, float lng, float distance, int zoneID, int areasortType, int mapRowID, int acountState) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// mobile is sent as dishIDs, areasortType as areaSortsId, mapRowID as maxRowId and
			// acountState as vhotel.
			data.put("dishIDs", mobile);
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("distance", distance);
			data.put("zoneID", zoneID);
			data.put("maxRowId", mapRowID);
			data.put("vhotel", acountState);
			data.put("areaSortsId", areasortType);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildHotelSearchRequest(String token, String mobile, float lat, float lng, float distance, int zoneID, int areaSort, String areasortId, int mapRowID, int acountState) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// mobile carries the hotel name, areaSort goes out as areaID and areasortId as
			// dishClassId.
			data.put("hotelName", mobile);
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("distance", distance);
			data.put("zoneID", zoneID);
			
			data.put("areaID", areaSort);
			data.put("dishClassId", areasortId);
			data.put("maxRowId", mapRowID);
			data.put("vhotel", acountState);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildHotelRegisterRequest(String mobile, String password, float lat, float lng, String clientToken, String hotelName, boolean isTakeway, String contactPhone, String dishClassIds, int province , int city , int county , int extAreaID , String address, String fromAccount, String tags, int hotelType) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("mobile", mobile);
			// password goes under pwd, and fromAccount below is sent as fromCaidanAppAccount.
			data.put("pwd", password);
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("clientToken", clientToken);
			
			data.put("hotelType", hotelType);
			data.put("hotelName", hotelName);
			data.put("isTakeway", isTakeway);
			data.put("contactPhone", contactPhone);
			
			data.put("dishClassIds", dishClassIds);
			data.put("province", province);
			data.put("city", city);
			data.put("county", county);
			
			data.put("extAreaID", extAreaID);
			data.put("addr", address);
			data.put("fromCaidanAppAccount", fromAccount);
			data.put("tags", tags);
			
			// deviceType is fixed at 3, as in buildDeviceRegisterRequest and
			// buildDeviceClientRequest.
			data.put("deviceType", 3);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildKeywordZoneRequest(String token, String keyword,int zoneID) {
		JSONObject data=null;
		try {
			data=new JSONObject();
			data.put("token", token);
			data.put("keyword", keyword);
			data.put("zoneID", zoneID);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildKeywordLocationRequest(String token, String keyword,int zoneID,float lat,float lng,int rowID) {
		JSONObject data=null;
		try {
			data=new JSONObject();
			data.put("token", token);
			data.put("keyword", keyword);
			data.put("zoneID", zoneID);
			data.put("lat", lat);
			data.put("lng", lng);
			// distance is fixed at 2000000.0 whatever the arguments are. rowID is the cursor sent
			// as maxRowId.
			data.put("distance", 2000000.0);
			data.put("maxRowId", rowID);
		} catch (JSONException e) {
		}
		return data;
	}

	public static JSONObject buildPrinterRequest(String token, String printerAddr, int printPaperType, int printerOrderType) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			// Uses the lowercase key hoteltoken instead of token. printerOrderType is sent as
			// printerOrderNum.
			data.put("hoteltoken", token);
			data.put("printerAddress", printerAddr);
			data.put("printPaperType", printPaperType);
			data.put("printerOrderNum", printerOrderType);
		} catch (JSONException e) {
		}
		return data;
	}
	
	public static JSONObject buildAccountLoginRequest(String token, String mobile, String password) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			// Values shift by key: token is sent as account, mobile as pwd and password as salt.
			data.put("account", token);
			data.put("pwd", mobile);
			data.put("salt", password);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildHotelNameRequest(String token, String mobile, String password, int acountType) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// mobile fills hotelName, password fills phone and acountType fills regionId.
			data.put("hotelName", mobile);
			data.put("phone", password);
			data.put("regionId", acountType);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildMobileChangeRequest(String token, String oldmobile, String mobile, String password) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("oldMobile", oldmobile);
			data.put("newMobile", mobile);
			// password is sent as code, alongside the old and new mobile numbers.
			data.put("code", password);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildBlacklistRequest(String token, boolean isBlack, int id, int type) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("toBlack", isBlack);
			data.put("toUserID", id);
			data.put("toUserType", type);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildTakeawayRequest(String token, boolean isTaskAway, int taskWayDistance, int taskTime, int taskMoney, float mailCost) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			// Keyed by hoteltoken. taskWayDistance, taskTime, taskMoney and mailCost map to
			// takeawayLimit, takeawayTime, deliveryCost and packCost.
			data.put("hoteltoken", token);
			data.put("isTakeaway", isTaskAway);
			data.put("takeawayLimit", taskWayDistance);
			data.put("takeawayTime", taskTime);
			data.put("deliveryCost", taskMoney);
			data.put("packCost", mailCost);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildMobileListRequest(List<String> phoneList,String token) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			// A null phoneList throws NullPointerException here, which escapes the method because
			// only JSONException is caught.
			for (String item : phoneList) {
				jsonArray.put(item);
			}
			// The key is the singular "mobile" even though it holds the whole array.
			data.put("mobile", jsonArray);
			data.put("token", token);
		} catch (JSONException e) {
		}
		return data;
	}
	/**
	 * buildTokenOnlyRequest, buildTokenRequest, buildTokenCheckRequest, buildTokenPingRequest,
	 * buildTokenStatusRequest, buildTokenQueryRequest, buildTokenListRequest and
	 * buildTokenDetailRequest each build the same single token key. They are separate copies, so
	 * editing one leaves the other seven unchanged.
	 */
	public static JSONObject buildTokenOnlyRequest(String token) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildNearbyViewRequest(String token, float lat, float lng, int maxRowId) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("maxRowId", maxRowId);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildNearbyViewDateRequest(String token, float lat, float lng, String time) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("lat", lat);
			data.put("lng", lng);
			// time is sent as lastViewNearDate.
			data.put("lastViewNearDate", time);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildDishRecommendRequest(String token,int tgid) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// dishType is always -1 and tgid is sent as recommend.
			data.put("dishType", -1);
			data.put("recommend", tgid);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildRoomTypeQueryRequest(String token, int hotelID , int room_type) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("hotelID", hotelID);
			data.put("roomType", room_type);
			// maxRowID is fixed at 0; the caller cannot pass a cursor.
			data.put("maxRowID", 0);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildCouponRequest(String token, int fromUserID , int hotelID , String key) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// fromUserID is sent as fid, hotelID as cid and key as CouponCode.
			data.put("fid", fromUserID);
			data.put("cid", hotelID);
			data.put("CouponCode", key);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildHotelMobileRequest(String token, int hotelID , String mobile) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("hotelID", hotelID);
			// The mobile key is spelled "Moblie" here.
			data.put("Moblie", mobile);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildCommentScoreRequest(String token, int id , String conent , float rate) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("commentID", id);
			// commentType is always 1 and the score key is spelled "scoure". The float rate widens
			// to double as in buildCommentRequest.
			data.put("commentType", 1);
			data.put("content", conent);
			data.put("scoure", rate);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildFriendHotelRequest(String friendIntelToken,String hoteltoken) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			// Both keys here are camel-cased, unlike the lowercase hoteltoken used by most hotel
			// builders.
			data.put("friendToken", friendIntelToken);
			data.put("hotelToken", hoteltoken);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildPasswordChangeRequest(String token, String password, String newPwd) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("oldPwd", password);
			data.put("newPwd", newPwd);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildCardRequest(String token,String moblie, String token_name, String name) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			// moblie is sent as Name, token_name as CardAccount and name as Mobile. CardType is
			// fixed at 1.
			data.put("Name", moblie);
			data.put("CardAccount", token_name);
			data.put("CardType", 1);
			data.put("Mobile", name);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildTokenRequest(String token) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildFaceRequest(String token, String payType) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("face", payType);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildDateRangeRequest(String token,String start ,String end) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// start and end are passed through as text; nothing here checks their format or order.
			data.put("startDate", start);
			data.put("endDate", end);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildIdRequest(String token,int id) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			// Lowercase "id", building the same object as buildIdQueryRequest and
			// buildIdDetailRequest.
			data.put("id", id);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildMobileIdRequest(String token,int id,String moblie) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("ID", id);
			data.put("Mobile", moblie);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildFromTypeRequest(String token,int fromID,int fromType) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("fromID", fromID);
			data.put("fromType", fromType);
			// maxRowID is fixed at 0.
			data.put("maxRowID",0);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildHotelTokenRequest(String hotelToken) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			// Builds the same object as buildHotelTokenOnlyRequest.
			data.put("hoteltoken", hotelToken);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildContentRequest(String token, String reason) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("Content", reason );
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildClientChannelRequest(String token,String clientToken,String clientChannel) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			// buildDeviceClientRequest sends the same three keys plus deviceType 3.
			data.put("token", token);
			data.put("clientToken", clientToken);
			data.put("clientChannel", clientChannel);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildHotelTokenOnlyRequest(String hoteltoken) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("hoteltoken", hoteltoken);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildHotelIdRequest(String token,int hotelId) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			// buildHotelIdTokenRequest and buildHotelQueryRequest produce these same two keys.
			data.put("hotelID", hotelId);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildIdAidRequest(String token,int id,int aid) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("ID", id);
			data.put("AID", aid);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildImsiRequest(String token,String imsi) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("IMSI", imsi);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildDeviceClientRequest(String token,String clientToken,String clientChannel) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("clientToken", clientToken);
			data.put("clientChannel", clientChannel);
			data.put("deviceType", 3);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildHotelIdTokenRequest(String intelToken,int fromID) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", intelToken);
			data.put("hotelID", fromID);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildHotelAccountRequest(String intelToken,int id,int acount) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", intelToken);
			data.put("hotelID", id);
			// acount is sent as an int under account.
			data.put("account", acount);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildMobileOnlyRequest(String mobile) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("mobile", mobile);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildPreRoomTypeRequest(String token,int hotelID) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("hotelID", hotelID);
			// isPreRoomType is always true.
			data.put("isPreRoomType", true);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildUserRoomRequest(String intelToken,int id,int roomid) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", intelToken);
			data.put("userID", id);
			// userType is fixed at 1 and roomid is sent as maxRowID.
			data.put("userType", 1);
			data.put("maxRowID", roomid);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildTokenCheckRequest(String checkToken) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", checkToken);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildOrderRequest(String token, int id) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("orderID", id);
			// maxRowID is fixed at 1. buildOrderMaxRowRequest builds the identical object.
			data.put("maxRowID", 1);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildHotelMaxRowRequest(String token,int  hotelId, int maxRowId) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("hotelID", hotelId);
			// The cursor key here is "maxRow", as in buildMaxRowRequest, not maxRowID.
			data.put("maxRow", maxRowId);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildTokenPingRequest(String token) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildOrderMaxRowRequest(String token,int   id) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("orderID", id);
			data.put("maxRowID", 1);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildHotelOrderRequest(String token,int tgid,int hotelId) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("hotelID", hotelId);
			// tgid is sent as orderID.
			data.put("orderID", tgid);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildTokenStatusRequest(String token) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildTagsTypeRequest(String token,int   type) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("tagsType", type);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildFriendRequest(String token,int  myId, int tagsType) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("ID", myId);
			// myId is sent as ID and the tagsType argument as friendID.
			data.put("friendID", tagsType);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildTokenQueryRequest(String sogouToken) {
		JSONObject data=null;
		try
		{
			data = new JSONObject();
			data.put("token", sogouToken);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildIdQueryRequest(String sToken,int fromID) {
		JSONObject data=null;
		try
		{
			data = new JSONObject();
			data.put("token", sToken);
			data.put("id", fromID);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildEnableRequest(String token,int id,int enable) {
		JSONObject data=null;
		try
		{
			data = new JSONObject();
			data.put("token", token);
			data.put("ID", id);
			// Enable is sent as an int.
			data.put("Enable", enable);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildTokenListRequest(String token) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildIdListRequest(String token,int goodsType) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			// The goodsType argument is sent under ID.
			data.put("ID", goodsType);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildTokenDetailRequest(String token) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildIdDetailRequest(String token,int  goodsType) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			// Lowercase "id", as in buildIdRequest.
			data.put("id", goodsType);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildToUserDirectRequest(String token,int  id) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("toUserID", id);
			// toUserType is fixed at 1, whereas buildToUserRequest lets the caller choose it.
			data.put("toUserType", 1);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildHotelOrderTokenRequest(String hoteltoken,int id) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			// Uses the camel-cased key hotelToken.
			data.put("hotelToken", hoteltoken);
			data.put("orderID", id);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	
	public static JSONObject buildHotelQueryRequest(String token,int id) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("hotelID", id);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildUserIdRequest(String token,int id) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			// The key is lowercase "userid". buildUserIdCapRequest sends "UserID", and the two
			// keys do not match.
			data.put("userid", id);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	
	public static JSONObject buildGoodsIdRequest(String token,int id) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("goodsID", id);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildUserIdCapRequest(String token,int id) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("UserID", id);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildOrderIdRequest(String token,int id) {
		JSONObject data=null;
		try
		{
			data=new JSONObject();
			data.put("token", token);
			data.put("orderID", id);
		}
		catch(JSONException e)
		{
			
		}
		return data;
	}
	public static JSONObject buildMaxRowRequest(String token, int maxRowId) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// The cursor key is "maxRow", not "maxRowID".
			data.put("maxRow", maxRowId);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildIdOnlyRequest(String token, int id) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// Identical to buildTokenIdRequest and buildIdOnlyAltRequest.
			data.put("ID", id);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildIdOnlyAltRequest(String token, int id) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("ID", id);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildMaxRowIdRequest(String token, int maxRowId) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// Identical to buildTokenMaxRowIdRequest.
			data.put("maxRowID", maxRowId);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildStateRequest(String token, int state) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("state", state);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildActivityRequest(String token, int activityId) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			// buildActivityAltRequest builds the same activityID object.
			data.put("activityID", activityId);
		} catch (JSONException e) {
		}
		return data;
	}
	public static JSONObject buildActivityAltRequest(String token, int activityId) {
		JSONObject data = null;
		try {
			// 创建新的Json对象
			data = new JSONObject();
			data.put("token", token);
			data.put("activityID", activityId);
		} catch (JSONException e) {
		}
		return data;
	}

}
