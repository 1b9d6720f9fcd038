/*
 * Loads the phone's contacts and hands them to ContactManager to sync under the cached profile's
 * user name; SyncHandlerCallback runs it on a new thread for each handler message.
 */
package com.melberia.vcaidan.ui.common;

import android.net.ParseException;
import android.util.Log;

import com.melberia.accountsync.ContactInfo;
import com.melberia.accountsync.ContactManager;
import com.melberia.utils.AppUtil;

import java.util.List;

final class ContactsSyncRunnable implements Runnable {
    final SyncHandlerCallback handler;

    ContactsSyncRunnable(SyncHandlerCallback handler) { this.handler = handler; }

    @Override
    public void run() {
        try {
            List apiContacts = ContactInfo.loadPhoneContacts(handler.activity.context);
            Log.d("sync", "Calling contactManager's sync contacts");
            ContactManager.syncContacts(handler.activity.context, AppUtil.cachedProfile.userName, apiContacts);
        } catch (ParseException e) {
            Log.e("sync", "ParseException", e);
        }
    }
}
