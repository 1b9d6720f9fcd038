/*
 * Mirrors a list of ContactInfo entries into raw contacts of the account type
 * com.melberia.vcaidan. syncContacts looks each entry up by sourceid, which holds the device
 * contact id, and then deletes, updates or inserts it. Every change is queued in one
 * BatchOperation, which is flushed at 50 operations, before a repeated contact id and at the end.
 * updateContact queues updates only for values that differ from the stored data rows, while
 * addContact builds a new raw contact through ContactOperations.
 */
package com.melberia.accountsync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ContactManager {
  /**
   * Synchronized on the class, so two syncs never interleave their lookups and batches.
   */
  public static synchronized void syncContacts(Context context, String userName, List contactList) {
    final ContentResolver resolver = context.getContentResolver();
    BatchOperation batchOperation = new BatchOperation(resolver);

    Log.d("ContactManager", "In SyncContacts");
    Iterator iterator = contactList.iterator();
    Set pendingIds = new HashSet();
    while (iterator.hasNext()) {
      ContactInfo contact = (ContactInfo)iterator.next();
      // A contactId already queued in this batch is flushed first so the lookup below sees it.
      if (!pendingIds.add(Long.valueOf(contact.contactId))) {
        batchOperation.execute();
        pendingIds.clear();
        pendingIds.add(Long.valueOf(contact.contactId));
      }
      // Because of the flush above, a second entry for contact 7 finds the raw contact the first
      // entry inserted and goes to updateContact instead of inserting another one.
      long rawContactId = getRawContactId(resolver, contact.contactId);
      if (rawContactId != 0L) { //更新通讯录
        if (contact.isExcluded) { //删除联系人
          batchOperation.add(
              ContentProviderOperation.newDelete(
                  ContactOperations.addSyncAdapterParam(
                      ContentUris.withAppendedId(
                              ContactsContract.RawContacts.CONTENT_URI,rawContactId))).
                  withYieldAllowed(true).
                  build());
        } else {
          updateContact(context,
          resolver, 
          contact, 
          rawContactId,
          batchOperation);
        }
      }
      else {
        addContact(
        context, 
        userName,
        contact,
        batchOperation);
      }

      // The size check runs only after all of one contact's operations are queued. This keeps a
      // new raw contact and its data rows, which point to it by back-reference index, in the same
      // applyBatch. pendingIds is not cleared here; a later flush of an empty batch does nothing.
      if (batchOperation.operations.size() >= 50) {
        batchOperation.execute();
      }
    }
    batchOperation.execute();
  }

  /**
   * Returns the _id of the first raw contact of this account type whose sourceid equals contactId,
   * or 0 when none exists, which syncContacts reads as "not yet added".
   */
  private static long getRawContactId(ContentResolver resolver, long contactId) {
    final Cursor cursor = resolver.query(
    		ContactsContract.RawContacts.CONTENT_URI, 
    		RawContactColumns.idProjection, 
    		ContactsContract.RawContacts.ACCOUNT_TYPE + "='com.melberia.vcaidan'" + 
    		" AND sourceid=?", new String[] { String.valueOf(contactId) }, null);
    try
    {
      if (cursor.moveToFirst()) {
        return cursor.getLong(0); }
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return 0L;
  }

  /**
   * Reads columns in ContactsDataColumns order: on the name row, index 3 and 4 are data2 and data3
   * (given and family name); on phone, profile and email rows, index 2 is data1.
   */
  private static void updateContact(Context context, ContentResolver resolver, ContactInfo contact,
      long rawContactId, BatchOperation batchOperation)
  {
    final Cursor cursor = resolver.query(
    		ContactsContract.Data.CONTENT_URI, 
    		ContactsDataColumns.projection, 
    		"raw_contact_id=?", new String[] { String.valueOf(rawContactId)}, null);
    String email = null;
    String phoneNumber = null;

    ContactOperations contactOp = ContactOperations.updateExisting(batchOperation, context, rawContactId);

    try
    {
      while (cursor.moveToNext()) {
        long dataId = cursor.getLong(0);
        String dataMimeType = cursor.getString(1);
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);

        if (dataMimeType.equals("vnd.android.cursor.item/name")) {
          String lastName = cursor.getString(4);
          String firstName = cursor.getString(3);
          String f = contact.displayName;
          String l = contact.lastName;
                      
          Log.i("ContactOperations", "ef="+firstName+"el="+lastName+"f="+f+"l="+l); 
          // values is shared by every row of this contact and update sends it as it stands, so it
          // is cleared before each row's changes are put.
          contactOp.values.clear();
          if (!TextUtils.equals(firstName, f))
            contactOp.values.put("data2", f);

          if (!TextUtils.equals(lastName, l))
            contactOp.values.put("data3", l);

          if (contactOp.values.size() > 0)
            contactOp.update(uri);

        }
        else if (dataMimeType.equals("vnd.android.cursor.item/phone_v2")) {
          int phoneType = cursor.getInt(3);
          // Types 2 and 7 are Phone.TYPE_MOBILE and Phone.TYPE_OTHER in ContactsContract.
          if (phoneType == 2) {//移动电话
            phoneNumber = cursor.getString(2);
          }
          else if (phoneType == 7) {//其他电话
            phoneNumber = cursor.getString(2);
          }
                    
        }
        else if (dataMimeType.equals("vnd.android.cursor.item/com.melberia.profile")) {// 资料行的电话
          // addContact stores the phone in the profile row (setProfile), so a changed number is
          // written there.
          if (!TextUtils.equals(cursor.getString(2), contact.phoneNumber)) {
            contactOp.values.clear();
            contactOp.values.put("data1", contact.phoneNumber);
            contactOp.update(uri);
          }
        }
        else if (dataMimeType.equals("vnd.android.cursor.item/email_v2")) {// 电子邮件
          email = cursor.getString(2);
          String address = contact.organization;
          	  if (!TextUtils.equals(email, address))
          	  {
          	      contactOp.values.clear();
    	          contactOp.values.put("data1", address);
    	          contactOp.update(uri);
        	  
          	  }

        }
      }
    } finally {
      cursor.close();
    }

    // No email row exists, so setEmail inserts one tied to rawContactId; an empty organization
    // adds nothing.
    if (email == null){
      contactOp.setEmail(contact.organization);
    }
    
  }

  /**
   * Excluded entries are never inserted. The second argument becomes the raw contact's
   * account_name; syncContacts passes the account user name.
   */
  public static void addContact(Context context, String authtokenType, ContactInfo contact, BatchOperation batchOperation)
  {
    Log.d("ContactManager", "In addContact");
    if (!contact.isExcluded) {
      ContactOperations contactOp = ContactOperations.createNewContact(
    		  context, 
    		  contact.contactId, 
    		  authtokenType, 
    		  batchOperation);

      contactOp.addName(contact.displayName, 
    		  contact.lastName);
      ContactOperations emailOP = contactOp.setEmail(contact.organization);    //设置企业邮箱
      
      emailOP.setProfile(contact.contactId, contact.phoneNumber);
    }
  }
}
