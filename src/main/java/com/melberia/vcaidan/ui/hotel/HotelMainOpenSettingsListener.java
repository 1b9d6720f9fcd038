/*
 * Opens the system Settings screen through Settings.ACTION_SETTINGS on each click.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class HotelMainOpenSettingsListener implements View.OnClickListener {
    final HotelMainActivity mainActivity;

    HotelMainOpenSettingsListener(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        mainActivity.startActivity(intent);
    }
}
