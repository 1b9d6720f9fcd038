/*
 * On click, launches the system settings screen through the standard "android.settings.SETTINGS"
 * intent action, whatever the app's state.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    final MainActivity activity;

    SettingsClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent gotoSettings = new Intent("android.settings.SETTINGS");
        activity.startActivity(gotoSettings);
    }
}
