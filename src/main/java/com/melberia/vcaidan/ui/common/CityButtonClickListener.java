/*
 * Opens the city screen from the main activity on every click of the button, with no login check.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;

import com.melberia.vcaidan.ui.friend.FriendCityActivity;

final class CityButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    CityButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, FriendCityActivity.class);
        activity.startActivity(intent);
    }
}
