/*
 * Opens ScanActivity from the main activity on every click, with no login check.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.view.View;

final class ScanClickListener implements View.OnClickListener {
    final MainActivity activity;

    ScanClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, ScanActivity.class);
        activity.startActivity(intent);
    }
}
