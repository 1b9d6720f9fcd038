/*
 * Closes the chat screen: any click on the attached view finishes FriendChatsActivity, whatever
 * view was clicked.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final FriendChatsActivity activity;

    FinishClickListener(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
