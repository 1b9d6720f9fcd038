/*
 * Carries payment parameters for two payment flows and builds the requests that start them. For
 * WeChat, parseWxPayInfo reads the server's JSON, and submitWxPay copies it into a PayReq, signs
 * seven fields with genSign and sends the request. For Alipay, parseAlipayInfo reads the notify
 * URL, seller, partner and order number. buildOrderString formats those values with the amount
 * into a quoted key=value order string, and signTypeParam supplies the sign_type fragment.
 */
package com.melberia.model;

import android.content.Context;

import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentInfo
  implements Serializable
{
  public String appId;
  public String nonceStr;
  public String notifyUrl;
  public String orderNum;
  public String packageValue;
  public String partner;
  public String partnerId;
  public String prepayId;
  public String sellerId;
  public String sign;
  public String timestamp;
  public String appKey;

  /**
   * All or nothing: catching every Exception means that empty text, bad JSON or any missing key
   * among the eight returns null.
   */
  public static PaymentInfo parseWxPayInfo(String s)
  {
    PaymentInfo result = null;
    if(!CommonUtils.isEmpty(s)){
      try {
        JSONObject json = new JSONObject(s);
        result = new PaymentInfo();
        result.appId = json.getString("appid");
        result.nonceStr = json.getString("noncestr");
        result.packageValue = json.getString("package");
        result.partnerId = json.getString("partnerid");
        result.prepayId = json.getString("prepayid");
        result.sign = json.getString("sign");
        result.timestamp = json.getString("timestamp");
        result.appKey = json.getString("appkey");
      }catch (Exception e){
        result = null;
      }
    }
    return result;
  }

  public static String signTypeParam()
  {
    return "sign_type=\"RSA\"";
  }

  /**
   * Passes the literals "{2}", "{1}", "{0}" and "{4}" as notifyUrl, sellerId, partner and orderNum
   * respectively. Only the subject, body and total fee depend on the amount.
   */
  public static String buildAlipayOrderInfo(double money)
  {
    return buildOrderString("{2}", "{1}", "{0}", "{4}", money);
  }

  /**
   * Each append opens with the closing quote of the previous value, and the last append closes the
   * final one. For money 10.0, the string begins partner="…", includes total_fee="10.0" and
   * subject="支付宝充值10.0元", and ends with it_b_pay="30m".
   */
  public static String buildOrderString(String notifyUrl, String sellerId, String partner, String orderNum, double money)
  {
    StringBuilder builder = new StringBuilder()
            .append("partner=\"" + partner)
            .append("\"&seller_id=\"" + sellerId)
            .append("\"&out_trade_no=\"" + orderNum)
            .append("\"&subject=\"" + buildSubject(money))
            .append("\"&body=\"" + buildSubject(money))
            .append("\"&total_fee=\"" + money)
            .append("\"&notify_url=\"" + notifyUrl)
            .append("\"&service=\"mobile.securitypay.pay")
            .append("\"&_input_charset=\"utf-8")
            .append("\"&payment_type=\"1")
            .append("\"&it_b_pay=\"30m")
            .append("\"");
    return new String(builder);
  }

  /**
   * Joins name=value pairs with '&' in list order, with no trailing '&', and hashes the result
   * with CommonUtils.sha1; pairs a=1 and b=2 become "a=1&b=2". The list must hold at least one
   * pair, because an empty list makes get(0) throw IndexOutOfBoundsException.
   */
  private static String genSign(List<NameValuePair> params) {
    int i;
    StringBuilder builder = new StringBuilder();

    for (i = 0; i < params.size()-1; i++) {
      builder.append(params.get(i).getName());
      builder.append('=');
      builder.append(params.get(i).getValue());
      builder.append('&');
    }
    //最后一个拼接字符，不加&
    builder.append(params.get(i).getName());
    builder.append('=');
    builder.append(params.get(i).getValue());

    String sha1 = CommonUtils.sha1(builder.toString());
    String signSource = "sha1签名串：" + builder.toString();
    DialogHelper.placeholder();
    String signLog = "genSign, sha1 = " + sha1;
    DialogHelper.placeholder();

    return sha1;

  }

  /**
   * A null paymentInfo shows a toast and sends nothing. The request's appId comes from
   * WeChatConfig, not from paymentInfo.appId. The appkey is signed but never set on the request.
   * The amount is stored as a string under "WXPayMoney" only after sendReq returns.
   */
  public static void submitWxPay(Context context, PaymentInfo paymentInfo, double money)
  {
    if (paymentInfo == null) {
      DialogHelper.showToast(context, "充值失败，请稍后再试！");
      return;
    }

    com.tencent.mm.opensdk.openapi.IWXAPI msgApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, WeChatConfig.appId);
    msgApi.registerApp(WeChatConfig.appId);

    com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
    request.appId = WeChatConfig.appId;
    request.partnerId = paymentInfo.partnerId;
    request.prepayId = paymentInfo.prepayId;
    request.nonceStr = paymentInfo.nonceStr;
    request.timeStamp = paymentInfo.timestamp;
    request.packageValue = paymentInfo.packageValue;

    // The keys are added in ascending alphabetical order, and genSign hashes them in exactly this
    // order, so reordering or inserting a key changes the signature.
    List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
    packageParams.add(new BasicNameValuePair("appid", request.appId));
    packageParams.add(new BasicNameValuePair("appkey", paymentInfo.appKey));
    packageParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
    packageParams.add(new BasicNameValuePair("package", request.packageValue));
    packageParams.add(new BasicNameValuePair("partnerid", request.partnerId));
    packageParams.add(new BasicNameValuePair("prepayid", request.prepayId));
    packageParams.add(new BasicNameValuePair("timestamp", request.timeStamp));

    request.sign = PaymentInfo.genSign(packageParams);

    String packageLog = "调起支付的package串：" + request.packageValue;
    DialogHelper.placeholder();
    msgApi.sendReq(request);

    CommonUtils.putString(context, "WXPayMoney", String.valueOf(money));
  }

  /**
   * The instance is created before parsing, but it is reset to null on any JSONException, so the
   * caller gets all five fields or nothing. Unlike parseWxPayInfo, only JSONException is caught.
   */
  public static PaymentInfo parseAlipayInfo(String resultText)
  {
    PaymentInfo paymentInfo = null;
    if (!CommonUtils.isEmpty(resultText))
    {
      paymentInfo = new PaymentInfo();
      try {
        JSONObject jsonObject = new JSONObject(resultText);
        paymentInfo.notifyUrl = jsonObject.getString("notify_url");
        paymentInfo.sign = jsonObject.getString("sign");
        paymentInfo.sellerId = jsonObject.getString("seller_id");
        paymentInfo.partner = jsonObject.getString("partner");
        paymentInfo.orderNum = jsonObject.getString("orderNum");
      }
      catch (JSONException ex)
      {
        ex.printStackTrace();
        paymentInfo = null;
      }
    }
    return paymentInfo;
  }

  /**
   * The same text fills both the subject and the body fields of the Alipay order string.
   */
  private static String buildSubject(double money)
  {
    return "支付宝充值" + money + "元";
  }
}
