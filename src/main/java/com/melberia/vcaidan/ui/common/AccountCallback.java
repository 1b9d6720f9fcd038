/*
 * Forwards the end of an account-manager request to the activity's callbackHandler as an empty
 * message with what 0. The future's result is never read.
 */
package com.melberia.vcaidan.ui.common;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

final class AccountCallback implements AccountManagerCallback {
    final MainActivity activity;

    AccountCallback(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void run(AccountManagerFuture future) {
        (activity.callbackHandler).sendEmptyMessage(0);
    }
}
