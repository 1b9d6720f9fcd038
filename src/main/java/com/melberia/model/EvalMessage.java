/*
 * Parses one evaluation message JSON object into fields, returning null for empty input.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class EvalMessage implements Serializable {
	public int evalId;// 评价ID
	public int userType;
	public int msgType;
	public String mobile;// 发表人手机号
	public String face;// 发表人头像
	public String introduction;// 发表人简介
	public String hotelName;// 酒店名称
	public static EvalMessage fromJson(String json) {
		if (CommonUtils.isEmpty(json)) {
			return null;
		}
		EvalMessage eval = null;
		try {
			JSONObject obj = new JSONObject(json);
			// The object is created before any key is read, so a missing key such as msg_type
			// returns a partly filled message. The keys mix snake_case (eval_id, msg_type) with
			// PascalCase.
			eval = new EvalMessage();
			eval.evalId = obj.getInt("eval_id");
			eval.userType = obj.getInt("UserType");
			eval.mobile = obj.getString("Mobile");
			eval.face = obj.getString("Face");
			eval.introduction = obj.getString("Introduction");
			eval.msgType = obj.getInt("msg_type");
			eval.hotelName = obj.getString("HotelName");
		} catch (JSONException e) {
		}
		return eval;
	}
}
