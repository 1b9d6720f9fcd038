package com.melberia.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Request bodies of the merchant's customer-service chat. */
public final class ParamBuilder {

	/** QueryMsgListByFromID: the messages of customer fromID newer than maxRowID. */
	public static JSONObject queryMsgList(String token, int fromID, int maxRowID) {
		JSONObject data = new JSONObject();
		try {
			data.put("token", token);
			data.put("fromID", fromID);
			data.put("fromType", 0);
			data.put("maxRowID", maxRowID);
		} catch (JSONException e) {
		}
		return data;
	}
}
