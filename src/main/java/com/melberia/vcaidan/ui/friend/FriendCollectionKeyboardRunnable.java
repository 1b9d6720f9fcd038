/*
 * Shows the soft keyboard for the given search field through CommonUtils.showKeyboard with the
 * activity's context; as a Runnable it can be posted to run later.
 */
package com.melberia.vcaidan.ui.friend;

import android.widget.EditText;

import com.melberia.utils.CommonUtils;

final class FriendCollectionKeyboardRunnable implements Runnable {
    FriendCollectionKeyboardRunnable(FriendCollectionActivity activity, EditText searchInput) {
        this.activity = activity;
        this.searchInput = searchInput;
    }

    final FriendCollectionActivity activity;
    private final EditText searchInput;

    @Override
    public final void run() {
        CommonUtils.showKeyboard(activity.context, searchInput);
    }
}
