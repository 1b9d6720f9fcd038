/*
 * Holds one contact entry read from the device's phone numbers, ready to be synced into the app's
 * account. loadPhoneContacts queries every phone data row and keeps the first row seen for each
 * distinct non-empty number. It builds each entry from that row's display name, number and contact
 * id. ContactManager then reads the package-private fields to add, update or delete the matching
 * raw contact.
 */
package com.melberia.accountsync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ContactInfo
{
  private final String accountType;
  final String displayName;
  final boolean isExcluded;
  private final String note;
  private final String address;
  final String organization;
  final String phoneNumber;
  final int contactId;
  final String lastName;

  private ContactInfo(String accountType, String displayName, String lastName, String phone,
                      String groupId, String number, String action, Boolean isExcluded, Integer contactId)
  {
    this.accountType = accountType;
    this.displayName = displayName;// 姓名
    this.lastName = lastName;      // 姓
    this.phoneNumber = phone;      // 电话
    this.note = groupId;           // 备注
    this.address = number;         // 住址
    this.organization = action;    // 企业邮箱
    this.isExcluded = 
    	isExcluded.booleanValue();

    this.contactId = contactId;    //联系人Id
  }

  /**
   * A contact with two different numbers yields two entries with the same contactId. For example,
   * numbers A and B of contact 7 give two items, and ContactManager's duplicate check turns the
   * second into an update of the raw contact the first one created.
   */
  public static List loadPhoneContacts(Context context) {
    String[] projection = { 
      "display_name", 
      "data1",//电话号码
      "contact_id" };

    List contactList = new ArrayList();
    ArrayList phones = new ArrayList();
    
    ContentResolver contentResolverCursor = context.getContentResolver();
    Cursor cursor = contentResolverCursor.query(
    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
    		projection, 
    		null, 
    		null, 
    		null);
    
    if (cursor != null) {
      String phone;
      while (cursor.moveToNext()) {
    	  phone = cursor.getString(1);
          // phones.contains scans the whole list, so each row costs a linear search; a number
          // shared by two contacts goes only to whichever row the cursor returns first.
          if ((!TextUtils.isEmpty(phone)) && (!phones.contains(phone))){
        	  phones.add(phone);
        	  
        	  String displayName = cursor.getString(0);//显示名称
                  
                  String lastName = "";
                  Integer contactID = Integer.valueOf(cursor.getInt(2));//联系人Id
                  
                  ContactInfo contactInfo = new ContactInfo(
                		  "", 
                		  displayName, 
                		  lastName, 
                		  phone, 
                		  "", 
                		  "", 
                		  "", 
                		  Boolean.valueOf(false), 
                		  contactID);
                    
                  contactList.add(contactInfo);
              
          }
      }cursor.close();
    }
    
    return contactList;
  }
  
}
