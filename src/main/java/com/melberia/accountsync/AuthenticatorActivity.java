/*
 * Completes an account request for the account type com.melberia.vcaidan without showing any UI.
 * onCreate reads the extras that SyncAuthenticator puts into its launch intent, then writes the
 * account and its password through AccountManager. It hands the result to the waiting
 * authenticator response and finishes. A missing "username" extra creates a new account and
 * switches on contacts sync; otherwise the existing account's password is reset. With
 * "confirmCredentials" set, only a boolean success is returned.
 */
package com.melberia.accountsync;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import com.melberia.utils.AppUtil;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {
  private static final String TAG = "AuthenticatorActivity";


  private AccountManager accountManager;

  private final Handler handler = new Handler();

  private String username;
  private String authtokenType;

  private Boolean confirmCredentials = false;

  private String password;
  
  private String authToken;

  protected boolean requestNewAccount = false;

  @Override
  public void onCreate(Bundle icicle) {
    Log.i(TAG, "onCreate(" + icicle + ")");
    super.onCreate(icicle);
    accountManager = AccountManager.get(this);
    Log.i(TAG, "loading data from Intent");
    final Intent intent = getIntent();
    username = intent.getStringExtra("username");
    authtokenType = intent.getStringExtra("authtokenType");
    // SyncAuthenticator.addAccount sends no "username" extra, so a null name marks a new-account
    // request.
    requestNewAccount = (username == null);
    confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);
    Log.i(TAG, "    request new: " + requestNewAccount);
    
    // Without a cached user the activity finishes before any account is written and without
    // calling setResult.
    if (AppUtil.cachedUser == null) {
        finish();
    } else {
    	if(requestNewAccount)
    		username = AppUtil.cachedProfile.userName;
        password = "123456";
        Log.i(TAG, "onAuthenticationResult(" + true + ")");

        if (!confirmCredentials) {
            Log.i(TAG, "finishLogin()");
            final Account account = new Account(username, "com.melberia.vcaidan");
            if (requestNewAccount) {
              accountManager.addAccountExplicitly(account, password, null);
              // Set contacts sync for this account.
              ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
            } else {
              accountManager.setPassword(account, password);
            }
            final Intent resultIntent = new Intent();            
            // The token handed back is the stored password, the same value
            // SyncAuthenticator.getAuthToken later returns for this account.
            authToken = password;
            resultIntent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
            resultIntent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.melberia.vcaidan");

            if (authtokenType != null && authtokenType.equals("com.melberia.vcaidan"))
              resultIntent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);

            // setAccountAuthenticatorResult passes these extras to the
            // AccountAuthenticatorResponse from the launch intent once the activity finishes.
            setAccountAuthenticatorResult(resultIntent.getExtras());
            setResult(RESULT_OK, resultIntent);
            finish();
          } else {
            Log.i(TAG, "finishConfirmCredentials()");
            final Account account = new Account(username, "com.melberia.vcaidan");

            accountManager.setPassword(account, password);

            final Intent resultIntent = new Intent();
            resultIntent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, true);
            setAccountAuthenticatorResult(resultIntent.getExtras());
            setResult(RESULT_OK, resultIntent);
            finish();
          }
    }
  }
}
