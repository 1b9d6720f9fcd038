/*
 * Holds one order and builds it from three sources: a full JSON object (parseOrderWithPay), the
 * brief per-row objects of an order list (parseOrderList through parseOrderBrief), and a database
 * Cursor (loadFromCursor). fillDetailFromJson then writes detail fields from a nested object onto
 * an instance that already exists. Each JSON parser creates its instance before reading keys and
 * swallows JSONException, so a missing key yields a partly filled order rather than null.
 * getStatusText turns the numeric status into a display label.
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

public final class OrderInfo
  implements Serializable
{
  public String address;
  public String addDate;
  public int aRoomId;
  public String cancelReason;
  public float packCost;

  public int discountsType;

  public double deductionCost;
  public String dinnerTime;
  public String editTime;
  public int friendId;
  public String friendMobile;
  public String groupTitle;
  public int groupId;
  public int hotelId;
  public String hotelMobile;
  public String hotelContactPhone;
  public String hotelName;
  public int id;
  public int payStatus;
  public int msgCount;
  public String members;
  public String mobile;
  public String orderNum;
  public int orderFromType;
  public List orderItems;
  public int personCount;
  public int printCount;
  public int icaidanAccount;
  public int groupPosition;
  public int childPosition;
  public int openOnlinePayment;
  public String remark;
  public String roomNum;
  public int sex;
  public int status;
  public String userName;

    /**
     * Mutates and returns the same instance it is given. Fields are read from the nested
     * "ordersDetailSP1" object. If that object is absent, nothing changes. If an inner key is
     * missing, the fields before it stay written, the rest keep their old values, and the stack
     * trace is printed. PackCost is narrowed from double to float.
     */
    public static OrderInfo fillDetailFromJson(OrderInfo orderInfo, JSONObject jsonObject) {
        try {
            JSONObject detailJson = jsonObject.getJSONObject("ordersDetailSP1");
            orderInfo.address = detailJson.getString("Address");
            orderInfo.aRoomId = detailJson.getInt("ARoomID");
            orderInfo.deductionCost = detailJson.getDouble("DeductionCost");
            orderInfo.dinnerTime = detailJson.getString("DinnerTime");
            orderInfo.friendMobile = detailJson.getString("FriendMobile");
            orderInfo.hotelContactPhone = detailJson.getString("HotelContactPhone");
            orderInfo.hotelId = detailJson.getInt("HotelID");
            orderInfo.mobile = detailJson.getString("Mobile");
            orderInfo.orderFromType = detailJson.getInt("OrderFromType");
            orderInfo.packCost = (float) detailJson.getDouble("PackCost");
            orderInfo.personCount = detailJson.getInt("PersonCount");
            orderInfo.printCount = detailJson.getInt("PrintCount");
            orderInfo.userName = detailJson.getString("UserName");
            orderInfo.roomNum = detailJson.getString("RoomNum");
            orderInfo.cancelReason = detailJson.getString("CancelReason");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderInfo;
    }

  /**
   * Leaves payStatus at its default of 0 because the pay-status key is never read on this path.
   */
  public static OrderInfo parseOrder(String data)
  {
    return parseOrderWithPay(data, false);
  }

  /**
   * Returns null only for empty text or text that is not a JSON object; any later key failure
   * returns the partly filled order.
   */
  public static OrderInfo parseOrderWithPay(String data, boolean hasPayStatus)
  {
    OrderInfo orderInfo = null;
    if (!CommonUtils.isEmpty(data))
    {
      try
      {
        JSONObject fStore = new JSONObject(data);
        orderInfo = new OrderInfo();
        orderInfo.addDate = fStore.getString("AddDate");
        orderInfo.hotelName = fStore.getString("HotelName");
        orderInfo.id = fStore.getInt("ID");
        orderInfo.msgCount = fStore.getInt("MsgCount");
        orderInfo.orderNum = fStore.getString("OrderNum");
        // Prefers the capitalised "PreMark" key and falls back to "preMark". If neither key is
        // present, an exception skips every field after this one.
        orderInfo.remark = fStore.has("PreMark") ? fStore.getString("PreMark") : fStore.getString("preMark");
        orderInfo.status = fStore.getInt("Status");
        orderInfo.userName = fStore.getString("UserName");
        orderInfo.orderFromType = fStore.getInt("OrderFromType");

        orderInfo.friendId= fStore.getInt("FriendID");
        orderInfo.roomNum= fStore.getString("RoomNum");
        orderInfo.personCount= fStore.getInt("PersonCount");
        orderInfo.mobile= fStore.getString("Mobile");
        orderInfo.dinnerTime= fStore.getString("DinnerTime");
        orderInfo.groupId= fStore.getInt("GroupID");
        orderInfo.members= fStore.getString("Members");
        orderInfo.groupTitle= fStore.getString("GroupTitle");
        orderInfo.cancelReason= fStore.getString("CancelReason");
        orderInfo.editTime= fStore.getString("EditTime");
        orderInfo.hotelId= fStore.getInt("HotelID");
        orderInfo.sex= fStore.getInt("Sex");
        orderInfo.address= fStore.getString("Address");
        orderInfo.aRoomId = fStore.getInt("ARoomID");
        orderInfo.printCount= fStore.getInt("PrintCount");
        orderInfo.deductionCost= fStore.getDouble("DeductionCost");
        orderInfo.discountsType= fStore.getInt("DiscountsType");
        orderInfo.friendMobile= fStore.getString("FriendMobile");
        orderInfo.hotelMobile= fStore.getString("HotelMobile");
        orderInfo.hotelContactPhone = fStore.getString("HotelContactPhone");
        orderInfo.packCost = (float) fStore.getDouble("PackCost");


        // PayStatus is read last and only on request, so when the key is absent only that field is
        // lost.
        if (hasPayStatus) {
          orderInfo.payStatus = fStore.getInt("PayStatus");
        }
      }
      catch (JSONException e)
      {
      }
    }
    return orderInfo;
  }

  /**
   * Returns an empty list for text that is not a JSON array. An exception part way through keeps
   * the orders already parsed.
   */
  public static List<OrderInfo> parseOrderList(String data)
  {
      List<OrderInfo> userOrders = new ArrayList<>();
      try
      {
          JSONArray jsonArray = new JSONArray(data);
          for (int i = 0; i < jsonArray.length(); ++i) {
              OrderInfo orderInfo = parseOrderBrief(jsonArray.getString(i));
              if (orderInfo != null) {
                  userOrders.add(orderInfo);
              }
          }
      }
      catch (JSONException localJSONException)
      {
      }
      return userOrders;
  }

    /**
     * Reads just nine list-level keys, taking only the capitalised "PreMark" with no fallback.
     * Every other field keeps its default value, such as 0 for friendId and null for mobile.
     */
    private static OrderInfo parseOrderBrief(String data) {
        OrderInfo orderInfo = null;
        if (!CommonUtils.isEmpty(data)) {
            try {
                JSONObject fStore = new JSONObject(data);
                orderInfo = new OrderInfo();
                orderInfo.addDate = fStore.getString("AddDate");
                orderInfo.hotelName = fStore.getString("HotelName");
                orderInfo.id = fStore.getInt("ID");
                orderInfo.msgCount = fStore.getInt("MsgCount");
                orderInfo.orderNum = fStore.getString("OrderNum");
                orderInfo.remark = fStore.getString("PreMark");
                orderInfo.status = fStore.getInt("Status");
                orderInfo.userName = fStore.getString("UserName");
                orderInfo.orderFromType = fStore.getInt("OrderFromType");
            } catch (JSONException e) {
            }
        }
        return orderInfo;
    }

  /**
   * Each code from -2 to 5 has its own label; for example, status 3 gives "已付款". Any other value
   * keeps the default label set above.
   */
  public final String getStatusText()
  {
    String statusText = "未知";
    switch (status)
    {
      case -2:
        statusText = "已作废";
        break;
      case (-1):
        statusText = "已取消";
        break;
      case 0:
        statusText = "新订单";
        break;
      case 1:
        statusText = "已确定";
        break;
      case 2:
        statusText = "待付款";
        break;
      case 3:
        statusText = "已付款";
        break;
      case 4:
        statusText = "已完成";
        break;
      case 5:
        statusText = "已退款";
        break;
    }

    return statusText;
  }

  /**
   * Takes the remark from a "Remark" column, where the JSON parsers use "PreMark". Fields with no
   * column here, such as friendId, groupId, sex, address and payStatus, keep whatever they held
   * before. The cursor must already be positioned on a row.
   */
  public final void loadFromCursor(Cursor cursor)
  {
    id = cursor.getInt(cursor.getColumnIndex("ID"));
    orderNum = cursor.getString(cursor.getColumnIndex("OrderNum"));
    roomNum = cursor.getString(cursor.getColumnIndex("RoomNum"));
    personCount = cursor.getInt(cursor.getColumnIndex("PersonCount"));
    addDate = cursor.getString(cursor.getColumnIndex("AddDate"));
    dinnerTime = cursor.getString(cursor.getColumnIndex("DinnerTime"));
    status = cursor.getInt(cursor.getColumnIndex("Status"));
    cancelReason = cursor.getString(cursor.getColumnIndex("CancelReason"));
    hotelId = cursor.getInt(cursor.getColumnIndex("HotelID"));
    printCount = cursor.getInt(cursor.getColumnIndex("PrintCount"));
    remark = cursor.getString(cursor.getColumnIndex("Remark"));
    orderFromType = cursor.getInt(cursor.getColumnIndex("OrderFromType"));
    deductionCost = cursor.getDouble(cursor.getColumnIndex("DeductionCost"));
    discountsType = cursor.getInt(cursor.getColumnIndex("DiscountsType"));
    packCost = cursor.getFloat(cursor.getColumnIndex("PackCost"));

    hotelName = cursor.getString(cursor.getColumnIndex("HotelName"));
    hotelMobile = cursor.getString(cursor.getColumnIndex("HotelMobile"));
    userName = cursor.getString(cursor.getColumnIndex("UserName"));
    friendMobile = cursor.getString(cursor.getColumnIndex("FriendMobile"));

  }
}
