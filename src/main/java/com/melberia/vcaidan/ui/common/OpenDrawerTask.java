/*
 * Runnable that opens the activity's drawer on the left edge (Gravity.LEFT) each time it runs.
 */
package com.melberia.vcaidan.ui.common;

import android.view.Gravity;

final class OpenDrawerTask implements Runnable {
    final MainActivity activity;
    
    OpenDrawerTask(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void run() {
        activity.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
