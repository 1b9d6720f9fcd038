/*
 * Sets the selected friend's ignore flag from the isIgnore extra, which defaults to false, then
 * saves the user and mirrors the flag into extraMap.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.dao.UserDao;

/**
 * 接收设置忽略标记广播
 */
final class SetIgnoreReceiver extends BroadcastReceiver {
    final MainActivity activity;

    SetIgnoreReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isIgnore = intent.getBooleanExtra("isIgnore", false);
        // With no selected friend, the broadcast changes nothing.
        if(activity.selectedFriend!=null) {
            if (isIgnore) {
                activity.selectedFriend.ignored = true;
            } else {
                activity.selectedFriend.ignored = false;
            }
            UserDao.updateUser(activity.context, activity.selectedFriend);
            // Only a friend already keyed in extraMap is updated there, and the entry ends up
            // holding the new flag.
            if (activity.extraMap.containsKey(activity.selectedFriend.userId)) {
                //移除重置状态
                activity.extraMap.remove(activity.selectedFriend.userId);
                activity.extraMap.put(activity.selectedFriend.userId, activity.selectedFriend.ignored);
            }
        }
    }
}
