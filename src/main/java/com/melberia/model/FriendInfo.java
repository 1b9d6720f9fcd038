/*
 * Parses a JSON array of friend records into FriendInfo objects, one element at a time, and skips
 * elements that cannot become an object.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//好友信息
public final class FriendInfo implements Serializable {
    public int id;
    public String addTime;
    public String trueName;
    public int friendId;
    public String face;

    /**
     * Text that is not an array gives an empty list; a JSONException in the middle of the loop
     * returns the records parsed so far.
     */
    public static List parseList(String str) {
        List arrayList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(str);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                FriendInfo friend = parse(jsonArray.getString(i));
                if (friend != null) {
                    arrayList.add(friend);
                }
            }
            return arrayList;
        } catch (JSONException e) {
            return arrayList;
        }
    }

    /**
     * Returns null for empty text or for a non-object. A missing key after the object is created
     * leaves a partly filled record, and that record is still returned.
     */
    private static FriendInfo parse(String str) {
        FriendInfo friendInfo = null;
        if (!CommonUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                friendInfo = new FriendInfo();
                friendInfo.id = jsonObject.getInt("ID");
                friendInfo.addTime = jsonObject.getString("AddTime");
                friendInfo.trueName = jsonObject.getString("TrueName");
                friendInfo.friendId = jsonObject.getInt("FriendID");
                friendInfo.face = jsonObject.getString("Face");
            } catch (JSONException e) {
            }
        }
        return friendInfo;
    }

}
