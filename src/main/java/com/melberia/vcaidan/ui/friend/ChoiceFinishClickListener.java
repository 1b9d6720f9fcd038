/*
 * Closes the friend-choice screen: any click on the attached view finishes
 * FriendChoiceFriendsActivity, whatever view was clicked.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class ChoiceFinishClickListener implements View.OnClickListener {
    final FriendChoiceFriendsActivity activity;

    ChoiceFinishClickListener(FriendChoiceFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
