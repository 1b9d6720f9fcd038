/*
 * Holds a login's user, token and device fields, built either from a login response or from a
 * database row.
 */
package com.melberia.model;

import android.database.Cursor;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public final class LoginSession implements Serializable {
	public int id;
	public int userType;
	public int openOnlinePayment;// 是否线上付款
	public int userId;
	public String mobile;
	public String token;
	public String imsi;
	public boolean currentUse;
	/**
	 * Returns null unless the response succeeded with a non-empty hint. message is used both to
	 * find the current contact and as the token, and hint supplies Mobile and OpenOnlinePayment.
	 */
	public static LoginSession fromLogin(ApiResponse response) {
		LoginSession session = null;
		if (response.success && !CommonUtils.isEmpty(response.hint)) {
			try {
				Contact current = AppUtil.parseSelectedItem(response.message);
				session = new LoginSession();
				// If hint is not valid JSON or lacks a key, this new session is still returned,
				// with token unset and currentUse false.
				JSONObject obj = new JSONObject(response.hint);
				session.mobile = obj.getString("Mobile");
				session.openOnlinePayment = obj.getInt("OpenOnlinePayment");
				session.currentUse = true;
				session.token = response.message;
				if (current != null) {
					session.userId = current.userId;
					session.userType = current.userType;
				}
			} catch (Exception e) {
			}
		}
		return session;
	}
	public void loadFromCursor(Cursor c) {
		id = c.getInt(c.getColumnIndex("ID"));
		userId = c.getInt(c.getColumnIndex("UserID"));
		userType = c.getInt(c.getColumnIndex("UserType"));
		token = c.getString(c.getColumnIndex("Token"));
		mobile = c.getString(c.getColumnIndex("Mobile"));
		imsi = c.getString(c.getColumnIndex("IMSI"));
		currentUse = c.getInt(c.getColumnIndex("CurrentUse")) == 1;
	}
}
