package com.melberia.accountsync;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * All sync binds share one SyncAdapter. The lock stops two concurrent onCreate calls from each
 * building one. The account type's authenticator (SyncAuthenticator) is bound through this service
 * too.
 */
public class SyncService extends Service {
  private static SyncAdapter syncAdapter = null;

  private static final Object lock = new Object();

  @Override
  public void onCreate() {
    synchronized (lock) {
      if (syncAdapter == null) {
        syncAdapter = new SyncAdapter(getApplicationContext());
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction()))
      return new SyncAuthenticator(this).getIBinder();
    // onCreate always runs before onBind, so syncAdapter is set here.
    return syncAdapter.getSyncAdapterBinder();
  }
}
