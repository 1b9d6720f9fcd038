/*
 * Holds the data behind a room's QR code, built from a JSON object by parseRoomCode.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间2维码
 */
public final class RoomCode implements Serializable, Cloneable {
	public int codeType;// 二维码类型
	public String coverUrl;
	public int aid;// 包厢ID
	public String roomName;
	public String hotelName;
	public int icaidanAccount;// 店铺账号
	public String localIp;// 房间IP

	public static RoomCode parseRoomCode(String jsonStr) {
		RoomCode vo = null;
		if (CommonUtils.isEmpty(jsonStr)) {
			return vo;
		}
		try {
			// Empty input gives null; after the object is created, a missing or mistyped key ends
			// parsing and the object filled up to that key is returned, so a missing "AID" leaves
			// aid, both names, the account and localIp unset.
			JSONObject jo = new JSONObject(jsonStr);
			vo = new RoomCode();
			vo.codeType = jo.getInt("CodeType");
			vo.coverUrl = jo.getString("CoverUrl");
			vo.aid = jo.getInt("AID");
			vo.roomName = jo.getString("RoomName");
			vo.hotelName = jo.getString("HotelName");
			vo.icaidanAccount = jo.getInt("ICaidanAccount");
			vo.localIp = jo.getString("LocalIP");
		} catch (JSONException e) {
		} finally {
		}
		return vo;
	}
}
