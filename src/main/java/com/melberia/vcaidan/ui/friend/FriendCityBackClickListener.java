/*
 * Finishes the FriendCityActivity given at construction whenever the view this listener is
 * attached to is clicked.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class FriendCityBackClickListener implements View.OnClickListener {
    FriendCityBackClickListener(FriendCityActivity activity) {
        this.activity = activity;
    }

    final FriendCityActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
