/*
 * Applies friend-change broadcasts that carry an EvalMessage under "BaseFriendModel". The
 * message's mobile is matched against the non-blacklisted contacts from UserDao. The first match
 * is refreshed with the message's id, face, introduction and user type. The message type then
 * decides whether the activity deletes the contact, it is saved as ignored, or the activity adds
 * it. A message with no matching contact changes nothing.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.dao.UserDao;
import com.melberia.model.Contact;
import com.melberia.model.EvalMessage;
import com.melberia.utils.AppUtil;

import java.util.Iterator;
import java.util.List;

final class FriendUpdateReceiver extends BroadcastReceiver {
    final MainActivity activity;
    
    FriendUpdateReceiver(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
        	Contact contact = null;
            // A missing extra gives null, and the receiver then does nothing.
            EvalMessage newFriend = (EvalMessage) intent.getSerializableExtra("BaseFriendModel");
            if (newFriend != null) {
            	boolean isMyFriend = false;
                List<Contact> friendList = UserDao.getNonBlacklistedContacts(activity.context);
                Iterator<Contact> iterator = friendList.iterator();
                while (iterator.hasNext()) {
					Contact contact2 = (Contact) iterator.next();
					// The loop stops at the first contact with the same mobile, so later
					// duplicates are left untouched.
					if (newFriend.mobile.equals(contact2.mobile)) {
						isMyFriend = true;
						contact = contact2;
						
						// Within this method, these edits are written back through
						// UserDao.updateUser only in case 11.
						contact.userId = newFriend.evalId;
						contact.face = newFriend.face;
						contact.tagOrSign = newFriend.introduction;
						contact.userType = newFriend.userType;
						// User type 0 uses the mobile as the display name, and any other type uses
						// the hotel name.
						if (newFriend.userType == 0) {
							contact.userName = newFriend.mobile;
						} else {
							contact.userName = newFriend.hotelName;
						}
						
						break;
					}
				}
                // Each case acts only on a matched contact: 10 deletes the friend, 11 marks it
                // ignored and saves it, 12 adds it. Other types do nothing.
                switch (newFriend.msgType) {
                case 10:
                	if (isMyFriend) {
                		activity.deleteFriend(AppUtil.getCachedUser(activity.context), contact);
                	}
					break;
                case 11:
					if (isMyFriend&&contact!=null) {
						contact.ignored = true;
						UserDao.updateUser(activity.context, contact);
					}
					break;
                case 12:
                	if (isMyFriend) {
                		activity.addFriend(contact);
                	}
					break;
				default:
					break;
				}
            }
        }
    }
}
