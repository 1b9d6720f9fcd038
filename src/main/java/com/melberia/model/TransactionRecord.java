/*
 * Holds one money transaction and parses a JSON array of them; parseTransactions passes each
 * element string to parseTransaction and keeps the non-null results. getTypeName, getTypeLabel and
 * getPayCardName turn the numeric transactionType and payCardType codes into display text.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionRecord
  implements Serializable
{
  public String addTime;
  public String card;
  public double money;
  public int id;
  public String orderNum;
  public int orderId;
  public String reason;
  public String serial;
  public int userId;
  public int status;
  public int payCardType;
  public int toUserId;
  public int toUserType;
  public int transactionType;
  public int userType;

  /**
   * Returns an empty list for text that is not a JSON array. Records parsed before an exception
   * are kept, and the stack trace is printed.
   */
  public static List parseTransactions(String orderList)
  {
    List record = new ArrayList();
    try {
        JSONArray jsonArray = new JSONArray(orderList);

        for (int i = 0; i < jsonArray.length(); ++i) {
            TransactionRecord transactionRecord = parseTransaction(jsonArray.getString(i));
            if (transactionRecord != null) {
                record.add(transactionRecord);
            }
        }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return record;
  }

    /**
     * Returns null only for empty text or text that is not a JSON object. A missing key stops the
     * reads there and returns a partly filled record.
     */
    private static TransactionRecord parseTransaction(String tp) {
        TransactionRecord transactionRecord = null;
        if (!CommonUtils.isEmpty(tp)) {
            try {
                JSONObject jsonObject = new JSONObject(tp);
                transactionRecord = new TransactionRecord();
                transactionRecord.id = jsonObject.getInt("ID");
                transactionRecord.orderId = jsonObject.getInt("OrderID");
                transactionRecord.orderNum = jsonObject.getString("OrderNum");
                transactionRecord.userId = jsonObject.getInt("UserID");
                transactionRecord.userType = jsonObject.getInt("UserType");
                transactionRecord.toUserId = jsonObject.getInt("ToUserID");
                transactionRecord.toUserType = jsonObject.getInt("ToUserType");
                transactionRecord.money = jsonObject.getDouble("Money");
                transactionRecord.addTime = jsonObject.getString("AddTime");
                transactionRecord.transactionType = jsonObject.getInt("TransactionType");
                transactionRecord.serial = jsonObject.getString("Serial");
                transactionRecord.payCardType = jsonObject.getInt("PayCardType");
                transactionRecord.card = jsonObject.getString("Card");
                transactionRecord.status = jsonObject.getInt("Status");
                transactionRecord.reason = jsonObject.getString("Reason");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return transactionRecord;
    }

  /**
   * Matches exact values only, so a combined code such as 9 gets the default label. Codes 8 and
   * 256 share one label. Codes 4 and 64 fall to the default here, although getTypeLabel names
   * them.
   */
  public final String getTypeName()
  {
    String typeName = "未知";
    switch (transactionType)
    {
      case 256:
      case 8:
        typeName = "退款";
        break;
      case 2:
        typeName = "充值";
        break;
      case 128:
        typeName = "面对面支付";
        break;
      case 1:
        typeName = "支付";
        break;
    }
    return typeName;
  }

  /**
   * Covers a different set of codes from getTypeName: 64 and 4 have labels here, while 1 and 256
   * fall to the default.
   */
  public final String getTypeLabel()
  {
    String typeLabel = "未知";
    switch (transactionType)
    {
      case 64:
        typeLabel = "收入";
        break;
      case 2:
        typeLabel = "充值";
        break;
      case 8:
        typeLabel = "退款";
        break;
      case 4:
        typeLabel = "提现";
        break;
      case 128:
        typeLabel = "面对面收款";
        break;
    }
    return typeLabel;
  }

  /**
   * Unlike the two type getters, the default is an empty string; code 0 maps explicitly to the
   * unknown label. For example, payCardType 3 returns "".
   */
  public final String getPayCardName()
  {
    String payCardName = "";
    switch (payCardType)
    {
      case 0:
        payCardName = "未知";
        break;
      case 4:
        payCardName = "支付宝";
        break;
      case 2:
        payCardName = "微信";
        break;
      case 8:
        payCardName = "U付";
        break;
      case 1:
        payCardName = "微菜单";
        break;
    }
    return payCardName;
  }
}
