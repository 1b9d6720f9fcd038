/*
 * Answers AccountManager requests either directly in a Bundle or with an intent for
 * AuthenticatorActivity. The extras "username", "authtokenType" and "confirmCredentials" choose
 * the activity's branch. The auth token handed out is the account's stored password, and
 * credentials are checked against that same password.
 */
package com.melberia.accountsync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melberia.vcaidan.R;

/**
 * Authenticator for account type "com.melberia.vcaidan". Each step that needs interaction returns a
 * KEY_INTENT that starts AuthenticatorActivity.
 */
final class SyncAuthenticator extends AbstractAccountAuthenticator {
	private final Context context;

	public SyncAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final Bundle addAccount(
			AccountAuthenticatorResponse response, String accountType,
			String authTokenType, String[] requiredFeatures, Bundle options) {
		// No "username" extra is set, which AuthenticatorActivity reads as a request to create a
		// new account named from its cached profile.
		final Intent intent = new Intent(context, AuthenticatorActivity.class);
		intent.putExtra("authtokenType", authTokenType);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public final Bundle confirmCredentials(AccountAuthenticatorResponse response,
	                                       Account account, Bundle options) {
	    final Bundle result;
	    // With a password in options the check runs here without UI. It is true only when both
	    // passwords are non-null and equal, so an account with no stored password fails.
	    if (options != null && options.containsKey(AccountManager.KEY_PASSWORD)) {

	    	final String password = options.getString(AccountManager.KEY_PASSWORD);
	    	final AccountManager am = AccountManager.get(context);
	    	final String storedPassword = am.getPassword(account);
	        result = new Bundle();
	        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT,
	                password != null && storedPassword != null && password.equals(storedPassword));
	    } else {
	      // Otherwise the activity resets the stored password and reports KEY_BOOLEAN_RESULT true.
	      final Intent intent = new Intent(context, AuthenticatorActivity.class);
	      intent.putExtra("username", account.name);
	      intent.putExtra("confirmCredentials", true);
	      intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
	      result = new Bundle();
	      result.putParcelable(AccountManager.KEY_INTENT, intent);
	    }

	    return result;
	}

	@Override
	public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
	    throw new UnsupportedOperationException();
	}

	@Override
	public final Bundle getAuthToken(
			AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
	    final Bundle result;
	    // If the caller requested an authToken type we don't support, then return an error
	    if (!authTokenType.equals("com.melberia.vcaidan")) {
	    	result = new Bundle();
	    	result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
	    } else {
	    	final AccountManager am = AccountManager.get(context);
	        // When no password is stored, the activity is launched with the account name, so it
	        // sets a password and returns it as the token.
	        final String password = am.getPassword(account);
	        if (password != null) {
	          result = new Bundle();
	          result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
	          result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.melberia.vcaidan");
	          result.putString(AccountManager.KEY_AUTHTOKEN, password);
	        } else {
	          final Intent intent = new Intent(context, AuthenticatorActivity.class);
	          intent.putExtra("username", account.name);
	          intent.putExtra("authtokenType", authTokenType);
	          intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
	          result = new Bundle();
	          result.putParcelable(AccountManager.KEY_INTENT, intent);
	        }
	      }
	      return result;
	}

	@Override
	public final String getAuthTokenLabel(String authTokenType) {
		// Only this account type's own token type has a label; any other type gets null.
		if (authTokenType.equals("com.melberia.vcaidan"))
			return context.getString(R.string.label);
		else
			return null;
	}

	@Override
	  public final Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
	    final Bundle result = new Bundle();
	 
	    // Reports false for every feature query, whatever features are asked for.
	    result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
	    return result;
	  }

	@Override
	public final Bundle updateCredentials(
			AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
	    // With confirmCredentials false and a username present, the activity resets the password
	    // instead of adding an account.
	    final Intent intent = new Intent(context, AuthenticatorActivity.class);
	    intent.putExtra("username", account.name);
	    intent.putExtra("authtokenType", authTokenType);
	    intent.putExtra("confirmCredentials", false);
	    intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
	    final Bundle result = new Bundle();
	    result.putParcelable(AccountManager.KEY_INTENT, intent);
	    return result;
	}

}
