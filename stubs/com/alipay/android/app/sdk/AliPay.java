// Stands in for the Alipay SDK's AliPay (old mobile pay API): billing, answers unpaid unless test code sets it to paid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliPay {
	private static volatile boolean paid;

	public AliPay(Activity activity, Handler handler) {
	}

	/** Only test code calls this. */
	public static void setPaidForTests(boolean value) {
		paid = value;
	}

	/** Blocks (the app calls it on a worker thread). Unpaid: user cancelled (6001). */
	public String pay(String orderInfo) {
		if (!paid)
			return "resultStatus={6001};memo={用户取消};result={}";
		notifyPaid(orderInfo);
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	/** Posts the payment service's notice to the order's notify_url. */
	private static void notifyPaid(String orderInfo) {
		Map<String, String> order = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
		while (m.find())
			order.put(m.group(1), m.group(2));
		try {
			String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
			HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			conn.getResponseCode();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
