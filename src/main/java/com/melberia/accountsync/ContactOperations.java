/*
 * Builds the ContentProviderOperations for one raw contact and appends them to a shared
 * BatchOperation. The insert constructor queues the raw contact insert and remembers its index;
 * addName, setEmail and setProfile then queue data row inserts that refer back to that index. The
 * update constructor targets an existing raw contact id instead. Every URI carries
 * caller_is_syncadapter=true. The yieldAllowed flag is cleared after the first save or update, so
 * later operations for the same contact are not yield points.
 */
package com.melberia.accountsync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.melberia.vcaidan.R;

public final class ContactOperations
{
  final ContentValues values = new ContentValues();
  final Context context;
  private final BatchOperation batchOperation;
  private int backReferenceIndex;
  private boolean isInsert;
  private ContentProviderOperation.Builder builder;
  private long rawContactId;
  private boolean yieldAllowed = true;

  public ContactOperations(Context context, int contactId, String username,
                           BatchOperation batchOperation) {
    this(context, batchOperation);
    // The raw contact insert will sit at the current list size: with 3 operations queued it
    // becomes index 3, and every data row saved later takes raw_contact_id from result 3. The
    // batch must not be executed between these steps, or the index would point into a different
    // applyBatch.
    this.backReferenceIndex = batchOperation.operations.size();
    this.isInsert = true;
    // sourceid holds the device contact id, which ContactManager.getRawContactId searches to find
    // this raw contact again.
    this.values.put("sourceid", contactId);
    this.values.put("account_type", "com.melberia.vcaidan");
    this.values.put("account_name", username);
    this.
    builder = newOperation(
    		ContactsContract.RawContacts.CONTENT_URI, 
    		true).
    		withValues(this.values);
    this.batchOperation.add(this.builder.build());
  }
  public ContactOperations(Context context, long rawContactId, BatchOperation batchOperation) {
    this(context, batchOperation);
    this.isInsert = false;
    this.rawContactId = rawContactId;
  }

  private ContactOperations(Context context, BatchOperation batchOperation) {
    this.context = context;
    this.batchOperation = batchOperation;
  }

  public static ContactOperations createNewContact(Context context, int contactId,
      String username, BatchOperation batchOperation)
  {
    return new ContactOperations(context, contactId, username, batchOperation);
  }

  public static ContactOperations updateExisting(BatchOperation batchoperation, Context context, long rawContactId)
  {
    return new ContactOperations(context, rawContactId, batchoperation);
  }

  private static ContentProviderOperation.Builder newOperation(Uri uri, boolean yieldAllowed) {
    return 
      ContentProviderOperation.newInsert(addSyncAdapterParam(uri)).withYieldAllowed(yieldAllowed);
  }

  static Uri addSyncAdapterParam(Uri uri) {
    return 
      uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
  }

  public final ContactOperations addName(String firstName,String lastName) {
    // An empty name part is left out; if both parts are empty, no name row is queued.
    this.values.clear();
    
    if (!TextUtils.isEmpty(firstName)) {
      this.values.put("data2", firstName);
      this.values.put("mimetype", "vnd.android.cursor.item/name");
    }
    
    if (!TextUtils.isEmpty(lastName)) {
        this.values.put("data3", lastName);
        this.values.put("mimetype", "vnd.android.cursor.item/name");
      }
    if (this.values.size() > 0) {
      save();
    }
    
    return this;
  }

  public final ContactOperations setEmail(String email)
  {
    this.values.clear();
    if (!TextUtils.isEmpty(email)) {
      this.values.put("data1", email);
      // Type 3 is Email.TYPE_OTHER in ContactsContract.
      this.values.put("data2", Integer.valueOf(3));
      this.values.put("mimetype", "vnd.android.cursor.item/email_v2");
      save();
    }
    return this;
  }
  
  public final ContactOperations setProfile(long contactID, String phone) {
	    this.values.clear();
	    // A contact id of 0 queues no profile row; the phone goes into data1, where
	    // ContactManager.updateContact later compares it.
	    if (contactID != 0L) {
	      this.values.put("data1", phone);
	      this.values.put("data2", context.getString(R.string.profile_action));
	      this.values.put("data3", context.getString(R.string.view_profile));
	      this.values.put("mimetype", "vnd.android.cursor.item/com.melberia.profile");
	      save();
	    }
	    return this;
	  }

  final void save()
  {
    // Rows in update mode name the raw contact directly; rows in insert mode get it from the
    // back-reference below.
    if (!this.isInsert) {
      this.values.put("raw_contact_id", Long.valueOf(this.rawContactId));
    }
    
    this.builder = 
    	newOperation(
    	  addSyncAdapterParam(ContactsContract.Data.CONTENT_URI), 
    	  this.yieldAllowed);
    
    this.builder.withValues(this.values);
    
    if (this.isInsert) {
      this.builder.withValueBackReference("raw_contact_id", this.backReferenceIndex);
    }
    this.yieldAllowed = false;
    
    this.batchOperation.add(this.builder.build());
  }

  /**
   * Sends whatever is in values as an update of the given data row, so callers clear and fill
   * values first.
   */
  final void update(Uri uri)
  {
    boolean yield = this.yieldAllowed;
    this.builder = ContentProviderOperation.newUpdate(addSyncAdapterParam(uri)).
      withYieldAllowed(yield)
    
      .withValues(this.values);
    
    this.yieldAllowed = false;
    this.batchOperation.add(this.builder.build());
  }
}
