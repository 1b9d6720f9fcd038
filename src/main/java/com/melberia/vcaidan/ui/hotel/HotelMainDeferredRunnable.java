/*
 * Calls the main activity's initStartupTasks when run, so that work happens wherever and whenever
 * this runnable is posted.
 */
package com.melberia.vcaidan.ui.hotel;

final class HotelMainDeferredRunnable implements Runnable {
    final HotelMainActivity mainActivity;

    HotelMainDeferredRunnable(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        mainActivity.initStartupTasks();
    }
}
