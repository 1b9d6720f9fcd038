/*
 * Broadcast receiver that copies an ignore flag onto the nearby activity's current user and saves
 * that user through UserDao.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.dao.UserDao;

final class NearIgnoreReceiver extends BroadcastReceiver {
			final FriendNearActivity activity;

			NearIgnoreReceiver(FriendNearActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onReceive(Context context, Intent intent) {

				// A missing "isIgnore" extra counts as false, so the user is marked not ignored.
				if (intent.getBooleanExtra("isIgnore", false)) {
					activity.currentUser.ignored = true;

				} else {
					activity.currentUser.ignored = false;

				}
				// The user is saved on every broadcast, whether or not the flag changed.
				UserDao.updateUser(activity.context, activity.currentUser);
			}
		}
