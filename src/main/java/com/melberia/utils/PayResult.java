package com.melberia.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer of Alipay's pay(): resultStatus={9000};memo={...};result={...}, where result is the
 * order text with &success="true" added when the payment went through.
 */
public final class PayResult {
	private final String resultStatus;
	private final String memo;
	private final String result;

	public PayResult(String text) {
		resultStatus = field(text, "resultStatus");
		memo = field(text, "memo");
		result = field(text, "result");
	}

	/** The text between "name={" and the "}" that ends it (the last one for the last field). */
	private static String field(String text, String name) {
		int start = text.indexOf(name + "={");
		if (start < 0)
			return "";
		start += name.length() + 2;
		int end = text.indexOf("};", start);
		return text.substring(start, end < 0 ? text.lastIndexOf('}') : end);
	}

	/** "9000" is a payment made; other codes are failures (6001 cancelled, 4000 failed, ...). */
	public String getResultStatus() {
		return resultStatus;
	}

	public boolean isSuccess() {
		return result.contains("success=\"true\"");
	}

	/** The order number (out_trade_no) the payment was made for. */
	public String getTransNo() {
		Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(result);
		return m.find() ? m.group(1) : "";
	}

	public String getErrorMsg() {
		return memo;
	}
}
