/*
 * Parses one JSON object of order totals into a count and a money sum for each of four categories,
 * plus two deduction amounts. parseOrderStats is all or nothing: it returns null for empty text,
 * for malformed JSON, or for any missing or non-numeric key.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderStatistics
{
  public double cancelMoney;
  public int cancelCount;
  public double hasDeductionCost;
  public double invalidMoney;
  public int invalidCount;
  public double newOrderMoney;
  public int newOrderCount;
  public double normalMoney;
  public int normalCount;
  public double deductionCost;

  public static OrderStatistics parseOrderStats(String data)
  {
    OrderStatistics statistics = null;
    if (!CommonUtils.isEmpty(data))
    {
       try {
         JSONObject jsonObject = new JSONObject(data);
         statistics = new OrderStatistics();

         statistics.cancelMoney = jsonObject.getDouble("CancelMoney");
         statistics.cancelCount = jsonObject.getInt("CancelCount");

         statistics.invalidMoney = jsonObject.getDouble("InvalidMoney");
         statistics.invalidCount = jsonObject.getInt("InvalidCount");

         statistics.newOrderMoney = jsonObject.getDouble("NewOrderMoney");
         statistics.newOrderCount = jsonObject.getInt("NewOrderCount");

         statistics.normalMoney = jsonObject.getDouble("NormalMoney");
         statistics.normalCount = jsonObject.getInt("NormalCount");

         statistics.deductionCost = jsonObject.getDouble("DeductionCost");
         statistics.hasDeductionCost = jsonObject.getDouble("HasDeductionCost");
       } catch (JSONException e) {
         // Discards the partly filled instance, so callers never see some totals set and others
         // left at zero.
         statistics = null;
       }
    }
    return statistics;
  }
}
