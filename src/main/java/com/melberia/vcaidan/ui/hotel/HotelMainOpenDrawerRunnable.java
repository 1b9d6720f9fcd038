/*
 * Opens the main activity's left-side drawer when run. DrawerLayout throws if no drawer view has
 * left gravity.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.Gravity;

final class HotelMainOpenDrawerRunnable implements Runnable {
    final HotelMainActivity mainActivity;

    HotelMainOpenDrawerRunnable(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        mainActivity.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
