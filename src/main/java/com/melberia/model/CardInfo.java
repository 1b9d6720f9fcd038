/*
 * Parses bank card records from JSON and formats their type and account number for display.
 */
package com.melberia.model;

import com.melberia.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 银行卡信息 */
public final class CardInfo implements Serializable {
    public int id;
    public boolean isDefault;
    public String name;
    public String mobile;
    public int cardType;
    public String hotelId;
    public String cardAccount;
    
    /**
     * Returns null for an empty string or for text that is not a JSON object. If a later key is
     * missing, the exception is swallowed and the card comes back with the fields read so far and
     * defaults for the rest.
     */
    public static CardInfo fromJson(String str) {
        CardInfo cardInfo;
        if (CommonUtils.isEmpty(str)) {
            return null;
        }
        cardInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            cardInfo = new CardInfo();
            cardInfo.id = jsonObject.getInt("ID");
            cardInfo.isDefault = jsonObject.getBoolean("IsDefault");
            cardInfo.mobile = jsonObject.getString("Mobile");
            cardInfo.name = jsonObject.getString("Name");
            cardInfo.hotelId = jsonObject.getString("HotelID");
            cardInfo.cardType = jsonObject.getInt("CardType");
            cardInfo.cardAccount = jsonObject.getString("CardAccount");
        }catch(Exception e){
        }
        return cardInfo;
    }
    /**
     * Text that is not a JSON array yields an empty list, because the list is created before
     * parsing; elements that fromJson turns into null are skipped.
     */
    public static ArrayList fromJsonArray(String str) {
        ArrayList arrayList = null;
        try {
            arrayList = new ArrayList();
            JSONArray jsonArray = new JSONArray(str);
            int i = 0;
            while (i < jsonArray.length()) {
                CardInfo card = fromJson(jsonArray.getString(i));
                if(card!=null)
                    arrayList.add(card);
                i++;
            }
            return arrayList;
        } catch (Exception e) {
        }

        return arrayList;
    }

    public final String getCardTypeName() {
      String str = "";
      // Codes 1, 2 and 0 map to debit card, credit card and unknown; any other value yields an
      // empty string.
      switch(cardType){
          case 1: str ="借记卡"; break;
          case 2: str="信用卡"; break;
          case 0: str="未知"; break;
      }
      return str ;
  }
  
    public final String getMaskedAccount() {
        // Keeps only the last four characters, so an account ending in 1234 gives "尾号：1234"; an
        // account shorter than four characters throws, and so does a null account.
        return "尾号：" + cardAccount.substring(cardAccount.length() - 4, cardAccount.length());
    }

    
}
