/*
 * Collects ContentProviderOperations for the contacts provider and applies them in one applyBatch
 * call; ContactOperations appends to the list and ContactManager calls execute to flush it.
 */
package com.melberia.accountsync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

public final class BatchOperation
{
  private final String tag = "BatchOperation";

  private final ContentResolver resolver;

  ArrayList operations;
  
  public BatchOperation(ContentResolver resolver) {
    this.resolver = resolver;
    operations = new ArrayList();
  }

  public final void execute()
  {
    // An empty list is skipped, so callers may flush at any time without checking.
    if (operations.size() == 0) {
      return;
    }
    try {
    	  resolver.applyBatch(ContactsContract.AUTHORITY, operations);
    } catch (OperationApplicationException e) {
      Log.e(tag, "storing contact data failed", e);
    } catch (RemoteException e) {
      Log.e(tag, "storing contact data failed", e);
    }

    // The list is cleared even when applyBatch throws, so failed operations are logged and
    // dropped, not retried.
    operations.clear();
  }

  public final void add(ContentProviderOperation operation) {
    operations.add(operation);
  }
}
