package com.melberia.accountsync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

/**
 * The system's contacts sync for this app's account: mirrors the phone contacts as raw contacts of
 * the account.
 */
final class SyncAdapter extends AbstractThreadedSyncAdapter {

  SyncAdapter(Context context) {
    super(context, true);
  }

  @Override
  public void onPerformSync(Account account, Bundle extras, String authority,
                            ContentProviderClient provider, SyncResult syncResult) {
    ContactManager.syncContacts(getContext(), account.name, ContactInfo.loadPhoneContacts(getContext()));
  }
}
