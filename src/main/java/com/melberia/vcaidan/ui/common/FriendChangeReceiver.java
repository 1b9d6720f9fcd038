/*
 * Applies a broadcast EvalMessage, stored under "BaseFriendModel", to the matching local contact.
 * It scans non-blacklisted contacts for the first mobile equal to the message's. It then copies
 * the server user ID, face, introduction and user type onto that contact. Depending on msgType, 10
 * sends it to CoreService.syncFriendList, 11 marks it ignored and saves it, and 12 saves it and
 * sets "reloadFriendList". Any other type, or no match, stores nothing.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.dao.UserDao;
import com.melberia.model.Contact;
import com.melberia.model.EvalMessage;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class FriendChangeReceiver extends BroadcastReceiver {
    final CoreService service;

    FriendChangeReceiver(CoreService service) {
        this.service = service;
    }

    public final void onReceive(Context context, Intent intent) {
        Contact contact;
        if (intent != null) {
            EvalMessage message = (EvalMessage) intent.getSerializableExtra("BaseFriendModel");
            if (message != null) {
                boolean isAvailable = false;
                // The scan stops at the first contact with the same mobile; if none matches,
                // contact ends as null and isAvailable stays false.
                Iterator iterator = UserDao.getNonBlacklistedContacts(service.context).iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        contact = null;
                        break;
                    }
                    contact = (Contact) iterator.next();
                    if (message.mobile.equals(contact.mobile)) {
                        isAvailable = true;
                        contact.userId = message.evalId;
                        contact.face = message.face;
                        contact.tagOrSign = message.introduction;
                        contact.userType = message.userType;
                        // userType 0 names the contact by its mobile number, and any other type
                        // names it by hotelName.
                        if (message.userType == 0) {
                            contact.userName = message.mobile;
                        } else {
                            contact.userName = message.hotelName;
                        }
                        break;
                    }
                }
                switch (message.msgType) {
                    case 10:
                        if (isAvailable) {
                            // Only the one updated contact is passed to syncFriendList, along with
                            // the cached user.
                            ArrayList syncFriends = new ArrayList(1);
                            syncFriends.add(contact);
                            service.syncFriendList(AppUtil.getCachedUser(service.context), syncFriends);
                            return;
                        }
                        return;
                    case 11:
                        // isAvailable is only true once contact has been set, so both checks pass
                        // together.
                        if (isAvailable && contact != null) {
                            contact.ignored = true;
                            UserDao.saveUser(service.context, contact);
                            return;
                        }
                        return;
                    case 12:
                        if (isAvailable) {
                            UserDao.saveUser(service.context, contact);
                            CommonUtils.putBoolean(service.context, "reloadFriendList", true);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
