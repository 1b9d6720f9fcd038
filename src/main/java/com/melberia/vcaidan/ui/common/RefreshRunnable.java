/*
 * Reloads the main screen's data by calling initData on whichever thread runs it.
 */
package com.melberia.vcaidan.ui.common;

final class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        activity.initData();
    }
}
