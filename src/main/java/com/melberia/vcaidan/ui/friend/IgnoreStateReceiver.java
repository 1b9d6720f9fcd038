/*
 * Keeps this chat in step with ignore changes that arrive as broadcasts. The "isIgnore" extra,
 * which counts as false when missing, is copied into userModel.ignored. The ignore button inside
 * relationTipWarp is then redrawn, and the updated user is saved through UserDao.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.melberia.dao.UserDao;
import com.melberia.vcaidan.R;

final class IgnoreStateReceiver extends BroadcastReceiver {
    final FriendChatsActivity activity;

    IgnoreStateReceiver(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent.getBooleanExtra("isIgnore", false)) {
            this.activity.userModel.ignored = true;
        } else {
            this.activity.userModel.ignored = false;
        }

        Button ignoreButton = (Button)this.activity.relationTipWarp.findViewById(R.id.btn_ignore);
        this.activity.updateIgnoreButton(ignoreButton);
        UserDao.updateUser(this.activity.context, this.activity.userModel);
    }
}
