/*
 * On click, clears FriendCollectionActivity's search results through its static helper first and
 * then calls initSearchBar on the activity.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FriendCollectionBackClickListener implements View.OnClickListener {
    FriendCollectionBackClickListener(FriendCollectionActivity activity) {
        this.activity = activity;
    }

    final FriendCollectionActivity activity;

    @Override
    public final void onClick(View v) {
        FriendCollectionActivity.clearSearchResults(activity);
        activity.initSearchBar();
    }
}
