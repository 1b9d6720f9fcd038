/*
 * Runs when the listener's 1.5-second delay ends. It shows a success toast, writes the chosen name
 * into the contact, sends the contact to FriendViewActivity as "UserBaseModel" and finishes
 * HotelCodeActivity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;

import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.ui.friend.FriendViewActivity;

//  添加好友并跳转
final class AddFriendRunnable implements Runnable {
    final AddFriendClickListener parent;
    private final com.melberia.model.Contact model;
    private final String text;

    AddFriendRunnable(AddFriendClickListener listener, com.melberia.model.Contact contact, String name) {
        parent = listener;
        model = contact;
        text = name;
    }

    @Override
    public final void run() {
        DialogHelper.showToast(parent.activity.context, "添加好友成功！");
        Intent friendViewIntent = new Intent(parent.activity.context, FriendViewActivity.class);
        // 使用最终确定的名称
        model.userName = text;
        friendViewIntent.putExtra("UserBaseModel", model);
        parent.activity.startActivity(friendViewIntent);
        parent.activity.finish();
    }
}
